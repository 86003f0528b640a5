/*
 * Builds the Petri net fragment for a scope activity: three own places and three transitions wrap
 * the already built body net, and an optional event handler net is merged in beside it. Entry,
 * exit and event handler places of the child nets are located by their "#<main act id>..." marks,
 * so those nets must be built before generateNetPattern runs. The fragment's own entry and exit
 * places get the same kind of mark, "#<ID>initial" and "#<ID>final", so an enclosing pattern can
 * find them in turn.
 */
package cn.edu.nju.seg.sscc.pnpattern;

import cn.edu.nju.seg.sscc.WSReader;
import cn.edu.nju.seg.sscc.petrinet.CurrentVariableList;
import cn.edu.nju.seg.sscc.petrinet.PetriNet;
import cn.edu.nju.seg.sscc.petrinet.Place;
import cn.edu.nju.seg.sscc.petrinet.PlaceSet;
import cn.edu.nju.seg.sscc.petrinet.Transition;
import cn.edu.nju.seg.sscc.petrinet.TransitionSet;

import org.activebpel.rt.bpel.def.AeEventHandlersDef;
import org.activebpel.rt.bpel.def.activity.AeActivityScopeDef;

public class PatScopeDef extends AbsPatSingleActContainer {

	private AeActivityScopeDef scope = null;
	/**
	 * Merged only when the scope also has an event handlers definition; if either one is missing,
	 * the scope wraps the body alone.
	 */
	private PetriNet eventhandlerNet = null;
	private PetriNet actNet = null;

	public PatScopeDef(AeActivityScopeDef act, int id,
			CurrentVariableList cvl, WSReader read, PetriNet actnet, PetriNet ehNet) {
		super(act, id, cvl, read, actnet);
		scope = act;
		actNet = actnet;
		eventhandlerNet = ehNet;
		if (act.getName() == null || act.getName().equals(""))
			labelprefix = "SCOPE" + id;
		else
			labelprefix = "SCOPE" + id + "_" + act.getName();
	}

	@Override
	protected PetriNet generateNetPattern() {
		pattern.setName(labelprefix);
		PlaceSet ps = new PlaceSet();
		ps.addSeveralDefaultPlaces(3, labelprefix, prevl, base);
		Place p_initial = ps.get(0), p_actfin = ps.get(1), p_final = ps.get(2);
		p_initial.setMark(new StringBuilder().append('#').append(ID)
				.append("initial").toString());
		p_final.setMark(new StringBuilder().append('#').append(ID)
				.append("final").toString());
		TransitionSet ts = new TransitionSet();
		ts.addSeveralDefaultTransitions(3, labelprefix, base);
		// Index 1 is the transition that fires once the body finishes, so the firing order is up,
		// todis, down rather than index order.
		Transition up = ts.get(0), down = ts.get(2), todis = ts.get(1);

		pattern.addPlaces(ps);
		pattern.addTransitions(ts);
		AeEventHandlersDef eh = scope.getEventHandlersDef();
		if (eh != null && eventhandlerNet != null) {
			pattern.addPlaces(eventhandlerNet.getPlaces());
			pattern.addTransitions(eventhandlerNet.getTransitions());

		}
		pattern.connectTwoPlaces(p_initial, up, actNet.getPlaces().findByMark(
				new StringBuilder("#").append(actNet.getMainActId()).append(
						"initial").toString()));
		pattern.connectTwoPlaces(actNet.getPlaces().findByMark(
				new StringBuilder("#").append(actNet.getMainActId()).append(
						"final").toString()), todis, p_actfin);
		pattern.connectTwoPlaces(p_actfin, down, p_final);
		// With handlers present, up also starts the handler net, todis signals it through its
		// eh_disable place, and down needs both p_actfin and the handler net's eh_final place, so
		// the scope ends only after its handlers finish.
		if (eh != null && eventhandlerNet != null) {
			pattern.addT2PEdge(up, eventhandlerNet.getPlaces().findByMark(
					new StringBuilder("#").append(eventhandlerNet.getMainActId())
							.append("eh_initial").toString()));
			pattern.addT2PEdge(todis, eventhandlerNet.getPlaces().findByMark(
					new StringBuilder().append('#').append(
							eventhandlerNet.getMainActId()).append("eh_disable")
							.toString()));
			pattern.addP2TEdge(eventhandlerNet.getPlaces().findByMark(
					new StringBuilder().append('#').append(
							eventhandlerNet.getMainActId()).append("eh_final")
							.toString()), down);
		}
		return pattern;
	}

}
