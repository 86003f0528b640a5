/*
 * Builds the Petri net for a sequence activity by chaining the child nets in list order between a
 * new entry and exit place. With n children it creates n+1 transitions: transition i feeds child
 * i's "#<id>initial" place and transition i+1 drains its "#<id>final" place, so each child can
 * only start once the previous one is done.
 */
package cn.edu.nju.seg.sscc.pnpattern;

import cn.edu.nju.seg.sscc.WSReader;
import cn.edu.nju.seg.sscc.petrinet.CurrentVariableList;
import cn.edu.nju.seg.sscc.petrinet.PetriNet;
import cn.edu.nju.seg.sscc.petrinet.Place;
import cn.edu.nju.seg.sscc.petrinet.PlaceSet;
import cn.edu.nju.seg.sscc.petrinet.TransitionSet;

import java.util.ArrayList;

import org.activebpel.rt.bpel.def.activity.AeActivitySequenceDef;

public class PatSequenceDef extends AbsPatMultiActContainer {

	AeActivitySequenceDef seq = null;

	public PatSequenceDef(AeActivitySequenceDef sequence, int id,
			CurrentVariableList pvl, WSReader read, ArrayList<PetriNet> list) {
		super(sequence, id, pvl, read, list);
		seq = sequence;
		// A null or empty name with id 2 gives "SEQ2"; the name "s" gives "SEQ2_s".
		if (seq.getName() == null || seq.getName().equals(""))
			labelprefix = "SEQ" + id;
		else
			labelprefix = "SEQ" + id + "_" + seq.getName();
	}

	@Override
	protected PetriNet generateNetPattern() {

		pattern.setName(labelprefix);
		PlaceSet ps = new PlaceSet();
		PlaceSet places = ps.addSeveralDefaultPlaces(2, labelprefix, prevl,
				base);
		Place p_initial = places.get(0), p_final = places.get(1);
		p_initial.setMark(new StringBuilder().append('#').append(ID).append(
				"initial").toString());
		p_final.setMark(new StringBuilder().append('#').append(ID).append(
				"final").toString());
		addAsInterface(p_initial);
		addAsInterface(p_final);
		// With zero children only trans.get(0) exists, and it joins p_initial straight to p_final;
		// with three children the chain uses transitions 0 to 3.
		int numAct = netList.size();
		TransitionSet ts = new TransitionSet();
		TransitionSet trans = ts.addSeveralDefaultTransitions(numAct + 1,
				labelprefix, base);
		pattern.addPlaces(ps);
		pattern.addTransitions(ts);
		pattern.addP2TEdge(p_initial, trans.get(0));
		for (int i = 0; i < numAct; i++) {
			pattern.addT2PEdge(trans.get(i), netList.get(i).getPlaces()
					.findByMark(
							new StringBuilder().append('#').append(
									netList.get(i).getMainActId()).append(
									"initial").toString()));
			pattern.addP2TEdge(netList.get(i).getPlaces().findByMark(
					new StringBuilder().append('#').append(
							netList.get(i).getMainActId()).append("final")
							.toString()), trans.get(i + 1));
		}
		pattern.addT2PEdge(trans.get(numAct), p_final);
		return pattern;
	}

}
