/*
 * Builds the Petri net for a repeat-until activity: the body runs first, then its final place is
 * drained by one of two transitions with complementary guards. down, guarded by the condition,
 * leads to the exit place, and goup, guarded by its negation, returns to the entry place so the
 * body runs again. The condition is converted to XPath unless its language is null, empty or
 * already contains "XPath".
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

import org.activebpel.rt.bpel.def.activity.AeActivityRepeatUntilDef;

public class PatUntilDef extends AbsPatSingleActContainer {

	private AeActivityRepeatUntilDef repeat;

	public PatUntilDef(AeActivityRepeatUntilDef until, int id,
			CurrentVariableList cvl, WSReader read, PetriNet net) {
		super(until, id, cvl, read, net);
		repeat = until;
		if (until.getName() == null || until.getName().equals(""))
			labelprefix = "REPEATUNTIL" + id;
		else
			labelprefix = "REPEATUNTIL" + id + "_" + until.getName();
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
		// For a condition "c", down gets guard "c" and goup gets "not(c)"; up carries no guard, so
		// entering the body is unconditional and the body runs at least once.
		Transition up = ts.get(0), down = ts.get(1), goup = ts.get(2);
		String lang = repeat.getConditionDef().getExpressionLanguage();
		String exp = repeat.getConditionDef().getExpression();
		String xpexp;
		if (lang != null && !lang.equals("") & !lang.contains("XPath")) {
			xpexp = reader.convertToXPathExp(lang, exp);
		} else
			xpexp = exp;
		down.setGuard(new Guard(xpexp));
		goup.setGuard(new Guard("not(" + xpexp + ")"));
		pattern.addPlaces(ps);
		pattern.addTransitions(ts);
		pattern.connectTwoPlaces(p_initial, up, actNet.getPlaces().findByMark(
				new StringBuilder("#").append(actNet.getMainActId()).append(
						"initial").toString()));
		// Both transitions consume from the same body final place, so their guards alone decide
		// between leaving and looping.
		pattern.connectTwoPlaces(actNet.getPlaces().findByMark(
				new StringBuilder("#").append(actNet.getMainActId()).append(
						"final").toString()), down, p_final);
		pattern
				.connectTwoPlaces(actNet.getPlaces().findByMark(
						new StringBuilder("#").append(actNet.getMainActId())
								.append("final").toString()), goup, p_initial);
		return pattern;
	}

}
