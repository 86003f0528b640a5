/*
 * Builds the Petri net for a while activity, with the condition tested at the entry place before
 * every pass. up, guarded by the condition, enters the body; down, which has no guard, takes the
 * body's final place back to the entry place; other, guarded by the negated condition, goes to the
 * exit place. The condition is converted to XPath unless its language is null, empty or already
 * contains "XPath".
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

import org.activebpel.rt.bpel.def.activity.AeActivityWhileDef;

public class PatWhileDef extends AbsPatSingleActContainer {

	private AeActivityWhileDef iter = null;

	public PatWhileDef(AeActivityWhileDef it, int id, CurrentVariableList cvl,
			WSReader read, PetriNet net) {
		super(it, id, cvl, read, net);
		iter = it;
		// A null or empty name with id 5 gives "WHILE5"; the name "loop" gives "WHILE5_loop".
		if (it.getName() == null || it.getName().equals(""))
			labelprefix = "WHILE" + id;
		else
			labelprefix = "WHILE" + id + "_" + it.getName();
	}

	@Override
	protected PetriNet generateNetPattern() {
		pattern.setName(labelprefix);
		PlaceSet ps = new PlaceSet();
		ps.addSeveralDefaultPlaces(2, labelprefix, prevl, base);
		Place p_initial = ps.get(0), p_final = ps.get(1);
		p_initial.setMark(new StringBuilder().append('#').append(ID).append(
				"initial").toString());
		p_final.setMark(new StringBuilder().append('#').append(ID).append(
				"final").toString());
		addAsInterface(p_initial);
		addAsInterface(p_final);
		TransitionSet ts = new TransitionSet();
		ts.addSeveralDefaultTransitions(3, labelprefix, base);
		// With condition "c", up and other receive "c" and "not(c)", so from p_initial only one of
		// them is enabled, and a condition that is false on entry skips the body entirely.
		Transition up = ts.get(0), down = ts.get(1), other = ts.get(2);
		String lang = iter.getConditionDef().getExpressionLanguage();
		String exp = iter.getConditionDef().getExpression();
		String xpexp;
		if (lang != null && !lang.equals("") & !lang.contains("XPath"))
			xpexp = reader.convertToXPathExp(lang, exp);
		else
			xpexp = exp;
		up.setGuard(new Guard(xpexp));
		other.setGuard(new Guard("not(" + xpexp + ")"));
		pattern.addPlaces(ps);
		pattern.addTransitions(ts);
		pattern.connectTwoPlaces(p_initial, up, actNet.getPlaces().findByMark(
				new StringBuilder("#").append(actNet.getMainActId()).append(
						"initial").toString()));
		pattern.connectTwoPlaces(actNet.getPlaces().findByMark(
				new StringBuilder("#").append(actNet.getMainActId()).append(
						"final").toString()), down, p_initial);
		pattern.connectTwoPlaces(p_initial, other, p_final);
		return pattern;
	}

}
