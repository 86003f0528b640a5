/*
 * Builds the Petri-net fragment for a while activity: an initial and a final interface place plus
 * three transitions. The loop condition, converted to XPath when needed, guards `up`, which moves
 * a token from the initial place into the body net's initial place; `down` leads from the body's
 * final place back to the initial place, and `other`, guarded by the negated condition, exits to
 * the final place. The body places are found by "#<id>initial" and "#<id>final" marks built from
 * actNet's main activity ID, so the body net must exist first.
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

import org.activebpel.rt.bpel.def.activity.AeActivityWhileDef;

public class PatWhileDef extends AbsPatSingleActContainer {

	private AeActivityWhileDef iter = null;

	public PatWhileDef(AeActivityWhileDef act, int id, CurrentVariableList prevl,
			WSReader reader,ServiceNet actnet) {
		super(act, id, prevl, reader, actnet);
		iter = act;
		// An activity with id 3 named "poll" gets the prefix "WHILE3_poll"; a null or empty name
		// gives "WHILE3".
		if(iter.getName() != null && !iter.getName().equals(""))
		{
			this.labelprefix = "WHILE"+id+"_"+iter.getName();
		} else {
			this.labelprefix = "WHILE"+id;
		}
	}


	@Override
	protected ServiceNet generateNetPattern() {
		pattern.setName(labelprefix);
		
		//places
		PlaceSet ps = new PlaceSet();
		ps.addSeveralDefaultPlaces(2, labelprefix, prevl, base);
		
		Place p_initial = ps.get(0);
		Place p_final = ps.get(1);
		p_initial.setMark("#"+ID+"initial");
		p_final.setMark("#"+ID+"final");
		
		this.addAsInterface(p_initial);
		this.addAsInterface(p_final);
		
		//transitions
		TransitionSet ts = new TransitionSet();
		ts.addSeveralDefaultTransitions(3, labelprefix, base);
		
		Transition up = ts.get(0);
		Transition down = ts.get(1);	
		Transition other = ts.get(2);	
		
		String lang = iter.getConditionDef().getExpressionLanguage();
		String exp = iter.getConditionDef().getExpression();
		String xpexp = null;
		
		// Only a non-empty language whose name lacks "XPath" is converted; a null, empty or XPath
		// language passes the expression through unchanged.
		if( lang!=null && !lang.equals("") & !lang.contains("XPath")){
			xpexp = reader.convertToXPathExp(lang, exp);
		} else {
			xpexp = exp;
		}
		
		up.setGuard(new Guard(xpexp));
		other.setGuard(new Guard("not("+xpexp+")"));
		
		//---relations---
		pattern.addPlaces(ps);
		pattern.addTransitions(ts);
		pattern.connectTwoPlaces(p_initial, up, actNet.getPlaces().
							findByMark("#"+actNet.getMainActId()+"initial"));
		
		pattern.connectTwoPlaces(actNet.getPlaces().
								findByMark("#"+actNet.getMainActId()+"final"), down, p_initial);
		
		pattern.connectTwoPlaces(p_initial, other, p_final);

		return pattern;
	}

}
