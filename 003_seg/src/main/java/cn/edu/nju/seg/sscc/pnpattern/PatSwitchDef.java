/*
 * Builds the Petri net for an if/else-if/else activity: one guarded transition leads from the
 * shared entry place into each branch net, and one transition leads from each branch's final place
 * to the shared exit place. Branch conditions are collected in order and converted to XPath when
 * written in another expression language. Each guard negates all earlier conditions, so a branch
 * is taken only when the ones before it are false. When no else branch exists, an extra transition
 * lets control skip straight to the exit.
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
import java.util.Iterator;

import org.activebpel.rt.bpel.def.activity.AeActivityIfDef;
import org.activebpel.rt.bpel.def.activity.support.AeElseIfDef;

public class PatSwitchDef extends AbsPatActivity {
	AeActivityIfDef actif = null;
	ArrayList<PetriNet> netList = null;

	public PatSwitchDef(AeActivityIfDef sw, int id, CurrentVariableList pvl,
			WSReader read, ArrayList<PetriNet> list) {
		super(sw, id, pvl, read);
		actif = sw;
		netList = list;
		if (sw.getName() == null || sw.getName().equals(""))
			labelprefix = "SWITCH" + id;
		else
			labelprefix = "SWITCH" + id + "_" + sw.getName();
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
		// The first netList.size() transitions are the branch entries and the next netList.size()
		// are the branch exits; with three branches, up uses indexes 0 to 2 and down uses 3 to 5.
		ts.addSeveralDefaultTransitions(netList.size() * 2, labelprefix, base);
		Transition elseup = null;
		if (actif.getElseDef() == null) {
			elseup = ts.addDefaultTransition(labelprefix, base);
		}
		pattern.addPlaces(ps);
		pattern.addTransitions(ts);
		ArrayList<String> conds = new ArrayList<String>();
		ArrayList<String> explangs = new ArrayList<String>();
		conds.add(actif.getConditionDef().getExpression());
		explangs.add(actif.getConditionDef().getExpressionLanguage());
		Iterator<AeElseIfDef> eit = actif.getElseIfDefs();
		while (eit.hasNext()) {
			AeElseIfDef elseif = eit.next();
			String cond = elseif.getConditionDef().getExpression();
			String explang = elseif.getConditionDef().getExpressionLanguage();
			conds.add(cond);
			explangs.add(explang);
		}
		// Worked guards for conditions [a, b] and three branch nets: net 0 gets "a", net 1 gets
		// "not(a) and b", and net 2 (the else) gets "not(a) and not(b) ".
		for (int i = 0; i < netList.size(); i++) {
			PetriNet net = netList.get(i);
			int num = netList.size();
			Place init = net.getPlaces().findByMark(
					new StringBuilder().append('#').append(net.getMainActId())
							.append("initial").toString());
			Place fin = net.getPlaces().findByMark(
					new StringBuilder().append('#').append(net.getMainActId())
							.append("final").toString());
			Transition up = ts.get(i);
			Transition down = ts.get(num + i);
			// The converted text is written back into conds, so later iterations negate the
			// already converted form of earlier conditions.
			if (i < conds.size()) {
				if (explangs.get(i) != null && !explangs.get(i).equals(""))
					if (!explangs.get(i).contains("XPath"))
						conds.set(i, reader.convertToXPathExp(explangs.get(i),
								conds.get(i)));
			}
			String cond = "";
			for (int j = 0; j < i; j++) {
				cond += "not(" + conds.get(j) + ") ";
				if (j < conds.size() - 1)
					cond += "and ";
			}
			if (i < conds.size())
				cond += conds.get(i);
			up.setGuard(new Guard(cond));
			pattern.connectTwoPlaces(p_initial, up, init);
			pattern.connectTwoPlaces(fin, down, p_final);
		}
		// The skip transition's guard joins every negated condition, e.g. "not(a) and not(b) " for
		// two conditions.
		if (actif.getElseDef() == null && elseup != null) {
			String cond = "";
			for (int i = 0; i < conds.size(); i++) {
				cond += "not(" + conds.get(i) + ") ";
				if (i < conds.size() - 1)
					cond += "and ";
			}
			elseup.setGuard(new Guard(cond));
			pattern.connectTwoPlaces(p_initial, elseup, p_final);
		}
		return pattern;
	}

}
