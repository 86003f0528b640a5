/*
 * Builds an if/elseif choice. Each branch i has an up transition at index i, from the shared
 * initial place into the branch's initial place, and a down transition at index n+i, from the
 * branch's final place to the shared final place. The branch nets are matched by index to the if
 * condition followed by the else-if conditions. A branch past the last condition gets a guard made
 * only of negations. Each guard starts with the negations of all earlier conditions, so at most
 * one branch is enabled. When there is no else, one more transition goes straight from initial to
 * final when every condition is false.
 */
package cn.edu.nju.seg.basis.netpattern;

import cn.edu.nju.seg.basis.WSReader;
import cn.edu.nju.seg.basis.servicenet.CurrentVariableList;
import cn.edu.nju.seg.basis.servicenet.Guard;
import cn.edu.nju.seg.basis.servicenet.Place;
import cn.edu.nju.seg.basis.servicenet.PlaceSet;
import cn.edu.nju.seg.basis.servicenet.ServiceNet;
import cn.edu.nju.seg.basis.servicenet.Transition;
import cn.edu.nju.seg.basis.servicenet.TransitionSet;

import java.util.ArrayList;
import java.util.Iterator;

import org.activebpel.rt.bpel.def.activity.AeActivityIfDef;
import org.activebpel.rt.bpel.def.activity.support.AeElseIfDef;

public class PatSwitchDef extends AbsPatActivity{

	AeActivityIfDef actif = null;
	ArrayList<ServiceNet> netList = null;
	
	public PatSwitchDef(AeActivityIfDef sw, int id, CurrentVariableList pvl, 
			WSReader read, ArrayList<ServiceNet> list) {
		super(sw, id, pvl, read);
		actif = sw;
		netList = list;
		if (sw.getName()!=null && !sw.getName().equals(""))
			labelprefix = "SWITCH"+id+"_"+sw.getName();
		else labelprefix = "SWITCH"+id;
	}
	
	protected ServiceNet generateNetPattern() {
		pattern.setName(labelprefix);
		
		//generate inital and final places
		PlaceSet ps = new PlaceSet();
		ps.addSeveralDefaultPlaces(2, labelprefix, prevl, base);
		Place p_initial = ps.get(0);
		Place p_final = ps.get(1);
		p_initial.setMark("#"+ID+"initial");
		p_final.setMark("#"+ID+"final");
		addAsInterface(p_initial);
		addAsInterface(p_final);	
		
		//addtransitions
		TransitionSet ts = new TransitionSet();
		// Two transitions per branch: ups at indices 0..n-1 and downs at n..2n-1.
		ts.addSeveralDefaultTransitions(netList.size()*2, labelprefix, base);		
		//add the 'else' here
		Transition elseup = null;
		// Without an else, an extra skip transition is created after the 2n branch transitions.
		if(actif.getElseDef() == null) {
			elseup = ts.addDefaultTransition(labelprefix, base);
		}
		
		pattern.addPlaces(ps);
		pattern.addTransitions(ts);
		
		//process condition, store in lists
		ArrayList<String> conds = new ArrayList<String>();
		ArrayList<String> explangs = new ArrayList<String>();
		
		// Condition i belongs to branch i: the if condition first, then the else-if conditions in
		// iterator order.
		conds.add(actif.getConditionDef().getExpression());
		explangs.add(actif.getConditionDef().getExpressionLanguage());
		
		Iterator<AeElseIfDef> eit = actif.getElseIfDefs();
		while(eit.hasNext()){
			
			AeElseIfDef elseif = eit.next();
			String cond = elseif.getConditionDef().getExpression();
			String explang = elseif.getConditionDef().getExpressionLanguage();
			conds.add(cond);
			explangs.add(explang);
			
		}
		
		
		for(int i=0; i<netList.size();i++){
			ServiceNet net = netList.get(i);
			int num = netList.size();
			
			Place init = net.getPlaces().findByMark("#"+net.getMainActId()+"initial");
			Place fin = net.getPlaces().findByMark("#"+net.getMainActId()+"final");
			
			Transition up = ts.get(i);
			Transition down = ts.get(num+i);
			
			String xpexp;
			
			// A non-empty language that does not mention XPath is converted, and the result is
			// written back into conds. Later branches' negations and the skip guard then use the
			// converted form.
			if(i<conds.size() && explangs.get(i) != null && !explangs.get(i).equals("") &&
					!explangs.get(i).contains("XPath")){
				xpexp = reader.convertToXPathExp(explangs.get(i), conds.get(i));
				conds.set(i, xpexp);
			}
			
			xpexp = "";
			// For branch 2 with conditions c0, c1, c2, the loop builds "not(c0) and not(c1) and ",
			// and the step below appends c2.
			for(int j=0; j<i; j++){	
				xpexp += "not(" + conds.get(j) + ") ";
				if(j<conds.size()-1) xpexp +="and ";
			}
			
			// A branch past the last condition, such as the net with index equal to conds.size(),
			// is guarded only by the negations, e.g. "not(c0) and not(c1) ".
			if(i<conds.size()){
				xpexp += conds.get(i);
			}
			
			up.setGuard(new Guard(xpexp));
			
			pattern.connectTwoPlaces(p_initial, up, init);
			pattern.connectTwoPlaces(fin, down, p_final);
			// The branch net's own places and transitions are merged into the switch pattern.
			pattern.addPlaces(net.getPlaces());
			pattern.addTransitions(net.getTransitions());
		}
				
		// The skip transition fires only when no condition holds, which moves the token directly
		// to the final place.
		if(actif.getElseDef() == null && elseup != null){
			String xpexp = "";
			// With conditions c0 and c1, this gives "not(c0) and not(c1) "; it is built the same
			// way as the branch prefixes.
			for(int i=0;i<conds.size(); i++){
				xpexp += "not(" + conds.get(i) + ") ";
				if(i<conds.size()-1) xpexp +="and ";
			}
			elseup.setGuard(new Guard(xpexp));
			pattern.connectTwoPlaces(p_initial, elseup, p_final);
		}

		return pattern;
	}

}
