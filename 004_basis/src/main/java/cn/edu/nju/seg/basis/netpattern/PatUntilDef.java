/*
 * Models repeat-until. up enters the body from the initial place. When the body's final place
 * holds a token, down (guarded by the condition) exits to the final place, and goup (guarded by
 * its negation) loops back to the initial place. The body therefore runs at least once and repeats
 * while the condition is false. A condition whose language is not XPath is converted through the
 * reader first.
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

import org.activebpel.rt.bpel.def.activity.AeActivityRepeatUntilDef;

public class PatUntilDef extends AbsPatSingleActContainer{
	
	/**
	 * Only the repeat condition is read from this definition; the body net comes in through the
	 * constructor.
	 */
	private AeActivityRepeatUntilDef repeat;

	public PatUntilDef(AeActivityRepeatUntilDef until, int id, CurrentVariableList cvl, 
			WSReader read,ServiceNet net) {
		super(until, id, cvl, read,net);
		repeat = until;
		if (until.getName()!=null && !until.getName().equals(""))
			labelprefix = "REPEATUNTIL"+id+"_"+until.getName();
		else labelprefix = "REPEATUNTIL"+id;
	}

	protected ServiceNet generateNetPattern() {
		pattern.setName(labelprefix);
		
		//generate the inital and final place
		PlaceSet ps = new PlaceSet();
		ps.addSeveralDefaultPlaces(2, labelprefix, prevl, base);
		Place p_initial = ps.get(0);
		Place p_final = ps.get(1);
		p_initial.setMark("#"+ID+"initial");
		p_final.setMark("#"+ID+"final");
		addAsInterface(p_initial);
		addAsInterface(p_final);
		
		//generate the transition and guard
		TransitionSet ts = new TransitionSet();
		ts.addSeveralDefaultTransitions(3, labelprefix, base);
		// Index 0 enters the body, index 1 exits the loop, and index 2 loops back.
		Transition up = ts.get(0);
		Transition down = ts.get(1);
		Transition goup = ts.get(2);
		
		String lang = repeat.getConditionDef().getExpressionLanguage();
		String exp = repeat.getConditionDef().getExpression();
		
		String xpexp;
		
		// A null, empty or XPath language keeps the expression as written.
		if(lang != null && !lang.equals("") & !lang.contains("XPath"))
			xpexp = reader.convertToXPathExp(lang, exp);
		else xpexp = exp;
		
		down.setGuard(new Guard(xpexp));
		// The guards are complementary; e.g. "$n > 3" gives the back-edge guard "not($n > 3)", so
		// only one of down and goup is enabled after each pass.
		goup.setGuard(new Guard("not("+xpexp+")"));
		
		pattern.addPlaces(ps);
		pattern.addTransitions(ts);	
		
		//构建网结构
		pattern.connectTwoPlaces(p_initial, up, 
				actNet.getPlaces().findByMark("#"+actNet.getMainActId()+"initial"));
		// Both down and goup take input from the same body final place and compete for its token;
		// their guards decide which one fires.
		pattern.connectTwoPlaces(actNet.getPlaces().findByMark("#"+actNet.getMainActId()+"final"), 
				down, p_final);
		// The back edge returns to the pattern's own initial place, so up re-enters the body on
		// each pass.
		pattern.connectTwoPlaces(actNet.getPlaces().findByMark("#"+actNet.getMainActId()+"final"), 
				goup, p_initial);
		
		return pattern;
	}

}
