/*
 * Turns a BPEL empty activity into the smallest net fragment: two places marked "#<id>initial" and
 * "#<id>final" and exposed as interfaces, joined through one transition that gets no value
 * assignment.
 */
package cn.edu.nju.seg.basis.netpattern;

import cn.edu.nju.seg.basis.servicenet.CurrentVariableList;
import cn.edu.nju.seg.basis.servicenet.PlaceSet;
import cn.edu.nju.seg.basis.servicenet.ServiceNet;
import cn.edu.nju.seg.basis.servicenet.TransitionSet;

import org.activebpel.rt.bpel.def.activity.AeActivityEmptyDef;

public class PatEmptyDef extends AbsPatActivity {

	public PatEmptyDef(AeActivityEmptyDef empty, int id, CurrentVariableList pvl) {
		super(empty, id, pvl);
		// The name is appended only when it is non-empty: id 5 named "skip" gives "EMPTY5_skip",
		// and an unnamed one gives "EMPTY5".
		if (empty.getName() != null && !empty.getName().equals(""))
			labelprefix = "EMPTY" + id + "_" + empty.getName();
		else labelprefix = "EMPTY" + id;
	}

	/**
	 * Net shape: initial -> one transition -> final.
	 */
	protected ServiceNet generateNetPattern() {
		pattern.setName(labelprefix);

		PlaceSet ps = new PlaceSet();
		PlaceSet places = ps.addSeveralDefaultPlaces(2, labelprefix, prevl, base);
		places.get(0).setMark("#" + ID + "initial");
		places.get(1).setMark("#" + ID + "final");
		addAsInterface(places.get(0));
		addAsInterface(places.get(1));

		TransitionSet ts = new TransitionSet();
		ts.addDefaultTransition(labelprefix, base);

		pattern.addPlaces(ps);
		pattern.addTransitions(ts);
		// ts.get(0) is the transition added above, since ts started empty and got exactly one.
		pattern.connectTwoPlaces(places.get(0), ts.get(0), places.get(1));

		return pattern;
	}

}
