/*
 * Keeps transitions in list order with at most one per label, enforced in add so addAll and the
 * default-transition builders obey it too. Lookups run by label or ID, and subtractID and joinID
 * compare members by ID. The default builders create transitions labelled with a prefix and the
 * current set size, attaching the given BPEL definition.
 */
package cn.edu.nju.seg.sscc.petrinet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.activebpel.rt.bpel.def.AeBaseDef;

/**
 * @TransitionSet: A set of transition
 */
public class TransitionSet extends ArrayList<Transition> {
	private static final long serialVersionUID = 1L;

	public TransitionSet() {
	}

	/**
	 * Each member is copied with the Transition copy constructor, which keeps label-level data,
	 * guard, event string and assignment list but starts with empty pre- and post-place sets.
	 */
	public TransitionSet(TransitionSet ts) {
		for (Transition t : ts)
			this.add(new Transition(t));
	}

	public Transition findByLabel(String label) {
		for (Transition t : this)
			if (t.getLabel().equals(label))
				return t;
		return null;
	}

	public Transition findByID(int id) {
		for (Transition t : this)
			if (t.getID() == id)
				return t;
		return null;
	}

	/**
	 * Overloads rather than overrides Object.equals, and only checks that every member of ts has
	 * an equal member here, so {a,b}.equals({a}) is true while {a}.equals({a,b}) is false.
	 */
	public boolean equals(TransitionSet ts) {
		if (ts == null)
			return false;
		for (Transition tt : ts) {
			boolean isTTMatched = false;
			for (Transition t : this) {
				if ((t == null) ? (tt == null) : t.equals(tt)) {
					isTTMatched = true;
					break;
				}
			}
			if (!isTTMatched) {
				return false;
			}
		}
		return true;
	}

	/**
	 * This overload is chosen for arguments typed as Transition; a null argument matches only a
	 * null entry.
	 */
	public boolean contains(Transition t) {
		for (int i = 0; i < this.size(); i++) {
			if ((t == null) ? (get(i) == null) : t.equals(get(i))) {
				return true;
			}
		}
		return false;
	}

	public boolean containsAll(TransitionSet ts) {
		for (Transition t : ts)
			if (!contains(t))
				return false;
		return true;
	}

	@Override
	public boolean add(Transition t) {
		// A transition whose label is already present is rejected and false is returned, even if
		// it is a different object.
		if (findByLabel(t.getLabel()) == null) {
			return super.add(t);
		}
		return false;
	}

	@Override
	public boolean addAll(Collection<? extends Transition> c) {
		// Returns false for a null or empty collection; otherwise true when at least one member
		// passed the label check.
		if (c == null || c.isEmpty())
			return false;
		boolean change = false;
		for (Iterator<? extends Transition> it = c.iterator(); it.hasNext();) {
			Transition t = it.next();
			if (this.add(t)) {
				change = true;
			}
		}
		return change;
	}

	/**
	 * 
	 * @param arg
	 *            a TransitionSet
	 * @return a TransitionSet of its members which don't exist in arg
	 */
	public TransitionSet subtractID(TransitionSet arg) {
		TransitionSet res = new TransitionSet();
		// With nothing to subtract, the result holds every member of this set.
		if (arg == null || arg.isEmpty()) {
			res.addAll(this);
			return res;
		}
		for (Transition tran : this) {
			boolean contains = false;
			if (arg.findByID(tran.getID()) != null) {
				contains = true;
			}
			if (!contains) {
				res.add(tran);
			}
		}
		return res;
	}

	/**
	 * 
	 * @param arg
	 * @return a TransitionSet of its members which also exist in arg
	 */
	public TransitionSet joinID(TransitionSet arg) {
		TransitionSet res = new TransitionSet();
		// With a null or empty argument nothing can match, so the result is empty.
		if (arg == null || arg.isEmpty()) {
			return res;
		}
		for (Transition tran : this) {
			boolean contains = false;
			if (arg.findByID(tran.getID()) != null)
				contains = true;
			if (contains) {
				res.add(tran);
			}
		}
		return res;
	}

	public Transition addDefaultTransition(String prefix, AeBaseDef base) {
		Transition tran = new Transition();
		// The label uses the size before adding, e.g. prefix "seq" on a set of three gives
		// "seq_t3"; the transition is returned even if add refused it.
		tran.setLabel(prefix + "_t" + this.size());
		tran.addBase(base);
		this.add(tran);
		return tran;
	}

	public TransitionSet addSeveralDefaultTransitions(int number,
			String prefix, AeBaseDef base) {
		TransitionSet res = new TransitionSet();
		for (int i = 0; i < number; i++) {
			Transition transition = new Transition();
			// Size grows with each add, so starting at size 2 with number 3 gives labels _t2, _t3
			// and _t4; the returned set shares those same objects.
			transition.setLabel(prefix + "_t" + this.size());
			transition.addBase(base);
			res.add(transition);
			this.add(transition);
		}
		return res;
	}

	@Override
	public String toString() {
		String res = "Transitions: \n[";
		for (Transition t : this)
			res += t.toString();
		res += "]\n";
		return res;
	}

	/**
	 * @return string for printing the ID of the transition, used for creation
	 *         of dot file
	 */
	public String printOnlyIDs() {
		String res = "Transitions: {";
		for (Transition t : this) {
			res += t.printOnlyID();
			// A comma follows each ID except the last, e.g. IDs 1 and 4 print "Transitions: {t1,
			// t4}".
			if (this.indexOf(t) < this.size() - 1)
				res += ", ";
		}
		res += "}";
		return res;
	}
}
