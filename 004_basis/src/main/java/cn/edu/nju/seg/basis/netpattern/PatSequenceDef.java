/*
 * Chains a sequence's child nets in list order using numAct+1 transitions. t0 leads from the
 * initial place into the first child, and t(i+1) consumes child i's final place and feeds child
 * i+1's initial place. The last transition puts the token in the sequence's final place. The
 * initial and final places carry "#<id>" marks and are interface places for enclosing patterns.
 */
package cn.edu.nju.seg.basis.netpattern;

import cn.edu.nju.seg.basis.WSReader;
import cn.edu.nju.seg.basis.servicenet.CurrentVariableList;
import cn.edu.nju.seg.basis.servicenet.Place;
import cn.edu.nju.seg.basis.servicenet.PlaceSet;
import cn.edu.nju.seg.basis.servicenet.ServiceNet;
import cn.edu.nju.seg.basis.servicenet.TransitionSet;

import java.util.ArrayList;

import org.activebpel.rt.bpel.def.activity.AeActivitySequenceDef;

public class PatSequenceDef extends AbsPatMultiActContainer{

	AeActivitySequenceDef seq = null;
	
	public PatSequenceDef(AeActivitySequenceDef sequence, int id, CurrentVariableList pvl, 
			WSReader read, ArrayList<ServiceNet> list) {
		super(sequence, id, pvl, read, list);
		seq = sequence;
		if (seq.getName()!=null && !seq.getName().equals(""))
			labelprefix = "SEQ"+id+"_"+seq.getName();
		else labelprefix = "SEQ"+id;
	}
	
	protected ServiceNet generateNetPattern(){
		pattern.setName(labelprefix);
		
		PlaceSet ps = new PlaceSet();
		PlaceSet places = ps.addSeveralDefaultPlaces(
				2, labelprefix, prevl, base);
		
		Place p_initial = places.get(0);
		Place p_final = places.get(1);
		
		p_initial.setMark("#"+ID+"initial");
		p_final.setMark("#"+ID+"final");
		
		addAsInterface(p_initial);
		addAsInterface(p_final);
		
		// One child net per list entry, in the order the activities must run.
		int numAct = netList.size();
		
		TransitionSet ts = new TransitionSet();
		// Two children give three transitions: t0 enters child 0, t1 joins child 0 to child 1, and
		// t2 leaves child 1. An empty list gives one transition from initial straight to final.
		TransitionSet trans = ts.addSeveralDefaultTransitions(numAct+1, labelprefix, base);
		
		//generate the net structure
		pattern.addPlaces(ps);
		pattern.addTransitions(ts);			
		
		// t0 is the only transition fed by the sequence's initial place.
		pattern.addP2TEdge(p_initial,trans.get(0));
		
		// Transition i both starts activity i and finishes activity i-1, so the loop adds only one
		// edge per side.
		for(int i=0; i<numAct; i++){
			//transition i starts activity i, transition i+1 follows its end
			
			pattern.addT2PEdge(trans.get(i), 
					netList.get(i).getPlaces().findByMark("#"+netList.get(i).getMainActId()+"initial"));
			
			// The end of child i feeds t(i+1), which the next iteration also wires into child
			// i+1's initial place.
			pattern.addP2TEdge(netList.get(i).getPlaces().findByMark("#"+netList.get(i).getMainActId()+"final"), 
					trans.get(i+1));
		}
		
		// After the loop, t(numAct) consumes the last child's final place and marks the sequence's
		// final place.
		pattern.addT2PEdge(trans.get(numAct),p_final);
		
		return pattern;		
	}

}
