/*
 * Builds the Petri net pattern for a flow activity around the child nets held in netList. Two
 * interface places and two transitions are created and added to the pattern, then edges link them
 * to each child net's own initial and final places; the child nets' places and transitions are not
 * added here.
 */
package cn.edu.nju.seg.basis.netpattern;

import cn.edu.nju.seg.basis.WSReader;
import cn.edu.nju.seg.basis.servicenet.CurrentVariableList;
import cn.edu.nju.seg.basis.servicenet.ServiceNet;
import cn.edu.nju.seg.basis.servicenet.Place;
import cn.edu.nju.seg.basis.servicenet.PlaceSet;
import cn.edu.nju.seg.basis.servicenet.TransitionSet;

import java.util.ArrayList;

import org.activebpel.rt.bpel.def.activity.AeActivityFlowDef;

public class PatFlowDef extends AbsPatMultiActContainer {
	private AeActivityFlowDef flow = null;
	
	public PatFlowDef(AeActivityFlowDef fl, int id, CurrentVariableList pvl, WSReader read, ArrayList<ServiceNet> list) {
		super(fl, id, pvl, read, list);
		this.flow = fl;
		// With id 3 and name "A" the prefix is "FLOW3_A"; a null or empty name gives "FLOW3".
		if(fl.getName() != null && !fl.getName().equals(""))
			this.labelprefix = "FLOW" + id + "_" + fl.getName();
		else
			this.labelprefix = "FLOW" + id;
	}
	
	@Override
	protected ServiceNet generateNetPattern() {
		pattern.setName(labelprefix);
		
		//网的静态结构
		PlaceSet ps = new PlaceSet();
		ps.addSeveralDefaultPlaces(2, labelprefix, prevl, base);
		Place p_initial = ps.get(0);
		Place p_final = ps.get(1);
		// These marks use the same "#<id>initial" and "#<id>final" form that findByMark looks up
		// on child nets below.
		p_initial.setMark("#" + ID + "initial");
		p_final.setMark("#" + ID + "final");
		this.addAsInterface(p_initial);
		this.addAsInterface(p_final);
		
		TransitionSet ts = new TransitionSet();
		ts.addSeveralDefaultTransitions(2, labelprefix, base);
		
		pattern.addPlaces(ps);
		pattern.addTransitions(ts);
		
		// ts.get(0) splits one token into every child's initial place. ts.get(1) joins them and
		// fires only when every child's final place is marked.
		pattern.addP2TEdge(p_initial, ts.get(0));
		// With an empty netList, ts.get(0) only consumes p_initial and ts.get(1) has no input
		// place.
		for(ServiceNet actNet : netList) {
			// Each child net must expose places marked "#<mainActId>initial" and
			// "#<mainActId>final".
			pattern.addT2PEdge(ts.get(0), actNet.getPlaces().findByMark("#" + actNet.getMainActId() + "initial"));
			pattern.addP2TEdge(actNet.getPlaces().findByMark("#" + actNet.getMainActId() + "final"), ts.get(1));
		}
		pattern.addT2PEdge(ts.get(1), p_final);
		
		return pattern;
	}

}
