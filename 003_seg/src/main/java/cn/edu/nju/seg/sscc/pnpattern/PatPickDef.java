/*
 * Builds the Petri net for a pick activity as a choice among branch nets supplied by the caller.
 * Message-branch nets are found by their "me_initial" and "me_final" marks, while alarm nets use
 * the plain "initial" and "final" marks. Each branch gets its own entry and exit transition
 * between the shared initial and final places, and all branch nodes are then merged into this
 * pattern.
 */
package cn.edu.nju.seg.sscc.pnpattern;

import cn.edu.nju.seg.sscc.WSReader;
import cn.edu.nju.seg.sscc.petrinet.CurrentVariableList;
import cn.edu.nju.seg.sscc.petrinet.Guard;
import cn.edu.nju.seg.sscc.petrinet.PetriNet;
import cn.edu.nju.seg.sscc.petrinet.Place;
import cn.edu.nju.seg.sscc.petrinet.PlaceSet;
import cn.edu.nju.seg.sscc.petrinet.Transition;
import cn.edu.nju.seg.sscc.petrinet.TransitionSet;

import java.util.ArrayList;

import org.activebpel.rt.bpel.def.activity.AeActivityPickDef;

public class PatPickDef extends AbsPatActivity {

	private AeActivityPickDef pick = null;
	private ArrayList<PetriNet> msgNets;
	private ArrayList<PetriNet> alarmActNets;

	public PatPickDef(AeActivityPickDef act, int id, CurrentVariableList cvl,
			WSReader read, ArrayList<PetriNet> msgnets,
			ArrayList<PetriNet> alarmnets) {
		super(act, id, cvl, read);
		pick = act;
		msgNets = msgnets;
		alarmActNets = alarmnets;
		if (act.getName() == null || act.getName().equals(""))
			labelprefix = "PICK" + id;
		else
			labelprefix = "PICK" + id + "_" + act.getName();
	}

	@Override
	protected PetriNet generateNetPattern() {
		pattern.setName(labelprefix);

		PlaceSet ps = new PlaceSet();
		ps.addSeveralDefaultPlaces(2, labelprefix, prevl, base);
		Place p_initial = ps.get(0);
		Place p_final = ps.get(1);
		p_initial.setMark("#" + ID + "initial");
		p_final.setMark("#" + ID + "final");
		this.addAsInterface(p_initial);
		this.addAsInterface(p_final);

		// ////////////////public会用的到的transition\\\\\\\\\\\\\\\\\\\\\\
		TransitionSet ts = new TransitionSet();
		// Each message branch adds two transitions, into the branch from p_initial and out of it
		// to p_final. All entry transitions take from the same p_initial, so the branches compete
		// for its token.
		for (PetriNet net : msgNets) {
			Transition up = ts.addDefaultTransition(labelprefix, base);
			Transition down = ts.addDefaultTransition(labelprefix, base);
			pattern.connectTwoPlaces(p_initial, up, net.getPlaces()
					.findByMark("#" + net.getMainActId() + "me_initial"));
			pattern.connectTwoPlaces(net.getPlaces().findByMark(
					"#" + net.getMainActId() + "me_final"), down, p_final);
		}
		for (PetriNet net : alarmActNets) {
			Transition alarmUp = ts.addDefaultTransition(labelprefix, base);
			Transition alarmDown = ts.addDefaultTransition(labelprefix, base);
			// Only alarm entry transitions get this guard; message entry transitions stay
			// unguarded.
			alarmUp.setGuard(new Guard("#%onAlarm%#"));
			pattern.connectTwoPlaces(p_initial, alarmUp, net.getPlaces()
					.findByMark("#" + net.getMainActId() + "initial"));
			pattern.connectTwoPlaces(net.getPlaces().findByMark(
					"#" + net.getMainActId() + "final"), alarmDown, p_final);
		}

		// With both lists empty the pattern ends up with only p_initial and p_final and no
		// transitions between them.
		pattern.addPlaces(ps);
		pattern.addTransitions(ts);
		for (PetriNet net : msgNets) {
			pattern.addPlaces(net.getPlaces());
			pattern.addTransitions(net.getTransitions());
		}
		for (PetriNet net : alarmActNets) {
			pattern.addPlaces(net.getPlaces());
			pattern.addTransitions(net.getTransitions());
		}
		return pattern;
	}

}
