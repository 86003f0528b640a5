/*
 * Turns a BPEL assign activity into a small net fragment. The constructor fixes the label prefix
 * from the id and the optional name, and generateNetPattern builds two places and one transition
 * on the inherited pattern. Each copy of the assign becomes one value assignment on that
 * transition, and fromExp and toExp render its two sides, through varExp for variables.
 */
package cn.edu.nju.seg.basis.netpattern;

import cn.edu.nju.seg.basis.WSReader;
import cn.edu.nju.seg.basis.servicenet.CurrentVariableList;
import cn.edu.nju.seg.basis.servicenet.PlaceSet;
import cn.edu.nju.seg.basis.servicenet.ServiceNet;
import cn.edu.nju.seg.basis.servicenet.Transition;
import cn.edu.nju.seg.basis.servicenet.TransitionSet;

import java.util.Iterator;

import org.activebpel.rt.bpel.def.activity.AeActivityAssignDef;
import org.activebpel.rt.bpel.def.activity.support.AeAssignCopyDef;
import org.activebpel.rt.bpel.def.activity.support.AeFromDef;
import org.activebpel.rt.bpel.def.activity.support.AeToDef;
import org.w3c.dom.Node;

public class PatAssignDef extends AbsPatActivity {

	private AeActivityAssignDef assign = null;

	public PatAssignDef(AeActivityAssignDef as, int id, CurrentVariableList pvl, WSReader read) {
		super(as, id, pvl, read);
		assign = as;
		// A null or empty name gives only "ASSIGN" plus the id: id 3 named "init" gives
		// "ASSIGN3_init", and an unnamed one gives "ASSIGN3".
		if (as.getName() != null && !as.getName().equals(""))
			labelprefix = "ASSIGN" + id + "_" + as.getName();
		else labelprefix = "ASSIGN" + id;
	}

	/**
	 * Net shape: initial -> one transition -> final; the transition carries one value assignment
	 * per copy, "$var.part" for variable parts, the expression or literal text otherwise.
	 */
	protected ServiceNet generateNetPattern() {
		pattern.setName(labelprefix);

		PlaceSet ps = new PlaceSet();
		PlaceSet places = ps.addSeveralDefaultPlaces(2, labelprefix, prevl, base);
		// The marks carry this activity's id, so id 3 gives "#3initial" and "#3final"; both places
		// are exposed as interfaces so an enclosing net can attach to them.
		places.get(0).setMark("#" + ID + "initial");
		places.get(1).setMark("#" + ID + "final");
		addAsInterface(places.get(0));
		addAsInterface(places.get(1));

		TransitionSet ts = new TransitionSet();
		Transition tran = ts.addDefaultTransition(labelprefix, base);
		// Copies become assignments in the order the assign lists them; an assign without copies
		// still yields one transition, with no assignments.
		Iterator<AeAssignCopyDef> cit = assign.getCopyDefs();
		while (cit.hasNext()) {
			AeAssignCopyDef copy = cit.next();
			tran.addValueAssignment(fromExp(copy.getFromDef()), toExp(copy.getToDef()));
		}

		pattern.addPlaces(ps);
		pattern.addTransitions(ts);
		pattern.connectTwoPlaces(places.get(0), tran, places.get(1));

		return pattern;
	}

	private String fromExp(AeFromDef from) {
		// A variable source takes precedence over a literal or an expression, and an empty
		// variable name counts as absent.
		if (from.getVariable() != null && !from.getVariable().equals(""))
			return varExp(from.getVariable(), from.getPart());
		// The text of every child node is concatenated, trimmed and quoted, so children giving "
		// y&z " yield "\"y&z\"".
		if (from.getLiteralDef() != null) {
			String lit = "";
			for (Node n : from.getLiteralDef().getChildNodes())
				lit += n.getTextContent();
			return "\"" + lit.trim() + "\"";
		}
		// A null or empty language, or one containing "XPath", leaves the expression as written;
		// any other language goes through reader.convertToXPathExp.
		String lang = from.getExpressionLanguage();
		if (lang != null && !lang.equals("") && !lang.contains("XPath"))
			return reader.convertToXPathExp(lang, from.getExpression());
		return from.getExpression();
	}

	private String toExp(AeToDef to) {
		// The target side has no literal case, so without a variable it falls back to the
		// expression text.
		if (to.getVariable() != null && !to.getVariable().equals(""))
			return varExp(to.getVariable(), to.getPart());
		return to.getExpression();
	}

	private String varExp(String var, String part) {
		// ("order", "payload") gives "$order.payload", and a null or empty part gives "$order".
		if (part == null || part.equals(""))
			return "$" + var;
		return "$" + var + "." + part;
	}

}
