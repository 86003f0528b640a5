/*
 * Builds the Petri net for a BPEL exit activity. A single transition takes the token from
 * p_initial and puts tokens into the process net's exited and final places, which are found
 * through the process's main activity id.
 */
package cn.edu.nju.seg.basis.netpattern;

import cn.edu.nju.seg.basis.servicenet.CurrentVariableList;
import cn.edu.nju.seg.basis.servicenet.ServiceNet;
import cn.edu.nju.seg.basis.servicenet.Place;
import cn.edu.nju.seg.basis.servicenet.PlaceSet;
import cn.edu.nju.seg.basis.servicenet.Transition;
import cn.edu.nju.seg.basis.servicenet.TransitionSet;

import org.activebpel.rt.bpel.def.activity.AeActivityExitDef;

public class PatExitDef extends AbsPatActivity {
	private AeActivityExitDef exit = null;
	
	public PatExitDef(AeActivityExitDef ex, int id, CurrentVariableList pvl, ServiceNet net) {
		super(ex, id, pvl, net);
		this.exit = ex;
		if(ex.getName() != null && !ex.getName().equals(""))
			this.labelprefix = "EXIT" + id + "_" + ex.getName();
		else
			this.labelprefix = "EXIT" + id;
	}
	
	@Override
	protected ServiceNet generateNetPattern() {
		pattern.setName(labelprefix);
		
		//网中的静态结构
		PlaceSet ps = new PlaceSet();
		ps.addSeveralDefaultPlaces(2, labelprefix, prevl, base);
		Place p_initial = ps.get(0);
		Place p_final = ps.get(1);
		
		p_initial.setMark("#" + ID + "initial");
		p_final.setMark("#" + ID + "final");
		this.addAsInterface(p_initial);
		this.addAsInterface(p_final);
		
		TransitionSet ts = new TransitionSet();
		Transition tran = ts.addDefaultTransition(labelprefix, base);
		
		pattern.addPlaces(ps);
		pattern.addTransitions(ts);
		
		pattern.addP2TEdge(p_initial, tran);
		// Marks follow the "#<main activity id>name" convention, so processNet must already hold
		// places marked "exited" and "final".
		Place p_exited = processNet.getPlaces().findByMark("#" + processNet.getMainActId() + "exited");
		Place proc_final = processNet.getPlaces().findByMark("#" + processNet.getMainActId() + "final");
		pattern.addT2PEdge(tran, p_exited);
		// p_final gets no incoming edge here, so no transition in this pattern ever marks it; it
		// serves only as an interface place.
		pattern.addT2PEdge(tran, proc_final);
		
		return pattern;
	}

}
