package cn.edu.nju.seg.basis.servicenet;

import java.util.ArrayList;
import java.util.Collection;

import org.activebpel.rt.bpel.def.AeBaseDef;

/**
 * A set of transitions.
 */
public class TransitionSet extends ArrayList<Transition> {

	private static final long serialVersionUID = 1L;

	/***
	 * Void Constructor
	 */
	public TransitionSet() {
		super();
	}

	/**
	 * One to One copy
	 */
	public TransitionSet(TransitionSet ts) {
		// Each element is copied, so later changes to this set's transitions leave ts untouched.
		// Copies go through add, so a repeated label is kept once.
		for (Transition t : ts) {
			add(new Transition(t));
		}
	}

	/**
	 * @param label The label to be searched
	 * @return The corresponding transition
	 */
	public Transition findByLabel(String label) {
		for (Transition t : this) {
			if (t.getLabel().equals(label)) {
				return t;
			}
		}
		return null;
	}

	/**
	 * @param ID The ID to be searched
	 * @return The corresponding transition
	 */
	public Transition findByID(int ID) {
		for (Transition t : this) {
			if (t.getID() == ID) {
				return t;
			}
		}
		return null;
	}

	/**
	 * @param arg To which the compared
	 * @return Returns whether two sets of transitions have the same labels
	 */
	public boolean equals(TransitionSet arg) {
		if (arg == null) {
			return false;
		}
		// Sizes must match first. Without this, a set whose labels are a superset could pass the
		// two containment loops.
		if (size() != arg.size()) {
			return false;
		}
		for (Transition tt : arg) {
			if (findByLabel(tt.getLabel()) == null) {
				return false;
			}
		}
		for (Transition t : this) {
			if (arg.findByLabel(t.getLabel()) == null) {
				return false;
			}
		}
		return true;
	}

	// base method
	/**
	 * @param node Transition
	 * @return Indicates whether to add successfully.
	 */
	@Override
	public boolean add(Transition node) {
		if (node == null) {
			return false;
		}
		// Labels are unique within the set: findByLabel returns the first match, and the
		// label-based methods depend on this.
		if (findByLabel(node.getLabel()) == null) {
			return super.add(node);
		} else {
			return false;
		}
	}

	// base method
	@Override
	public boolean addAll(Collection<? extends Transition> c) {
		if (c == null || c.isEmpty()) {
			return false;
		}
		// The result is true if at least one element was added. Duplicate-label or null elements
		// are skipped silently.
		boolean res = false;
		for (Transition t : c) {
			if (this.add(t)) {
				res = true;
			}
		}
		return res;
	}

	/**
	 * Finds the current set of transitions of all elements that do not belong to the same ID transition set in arg.
	 * @param arg The set of transitions to compare
	 * @return The set of transitions
	 */
	public TransitionSet subtractID(TransitionSet arg) {
		TransitionSet res = new TransitionSet();
		// With nothing to subtract, the result is a new set holding the same transition objects,
		// not copies.
		if (arg == null || arg.isEmpty()) {
			res.addAll(this);
			return res;
		}
		boolean contains;
		for (Transition t : this) {
			contains = false;
			// Matching is by ID, not by label as in equals and add.
			if (arg.findByID(t.getID()) != null) {
				contains = true;
			}
			if (!contains) {
				res.add(t);
			}
		}
		return res;
	}

	/**
	 * Finds the collection of all elements in the current set of transitions that belong to the same ID transition set as arg.
	 * @param arg The set of transitions to compare
	 * @return The set of transitions
	 */
	public TransitionSet joinID(TransitionSet arg) {
		// The result holds this set's transition objects whose IDs appear in arg.
		TransitionSet res = new TransitionSet();
		if (arg == null || arg.isEmpty()) {
			return res;
		}
		boolean contains;
		for (Transition t : this) {
			contains = false;
			if (arg.findByID(t.getID()) != null) {
				contains = true;
			}
			if (contains) {
				res.add(t);
			}
		}
		return res;
	}

	/**
	 * Adds a default transition to this set
	 * @param base BPEL abstract statement nodes
	 * @param prefix The prefix of the default transition label
	 * @return Added transitions
	 */
	public Transition addDefaultTransition(String prefix, AeBaseDef base) {
		Transition t = new Transition();
		// The label comes from the current size, e.g. prefix "p" with 3 elements gives "p_t3".
		t.setLabel(prefix + "_t" + this.size());
		t.addBase(base);
		this.add(t);
		return t;
	}

	/**
	 * Return the set of added transitions
	 * @param number Number of transitions to be added
	 * @param base BPEL abstract statement nodes
	 * @param prefix The prefix of the default transition label
	 * @return Added transition set
	 */
	public TransitionSet addSeveralDefaultTransitions(int number, String prefix, AeBaseDef base) {
		TransitionSet res = new TransitionSet();
		Transition t;
		for (int i = 0; i < number; i++) {
			t = new Transition();
			// The size grows on each add below, so labels step on. Prefix "p", size 2, number 3
			// gives "p_t2", "p_t3", "p_t4".
			t.setLabel(prefix + "_t" + this.size());
			t.addBase(base);
			res.add(t);
			this.add(t);
		}
		return res;
	}

	@Override
	public String toString() {
		String res = "Transitions: \n[";
		for (Transition t : this) {
			res += t.toString();
		}
		res += "]\n";
		return res;
	}

	public String printOnlyIDs() {
		String res = "Transitions: {";
		for (Transition t : this) {
			res += t.printOnlyID();
			// No separator is added after the element at the last index.
			if (this.indexOf(t) < this.size() - 1) {
				res += ", ";
			}
		}
		res += "}";
		return res;
	}

	/**
	 * Gets the set of events that this set of transitions is associated with
	 * @return a collection of events
	 */
	public ArrayList<TransitionEvent> getAssociatingEvents() {
		ArrayList<TransitionEvent> ret = new ArrayList<TransitionEvent>();
		for (Transition t : this) {
			// Duplicates are dropped via equals, so a null event appears at most once.
			if (!ret.contains(t.getEvent())) {
				ret.add(t.getEvent());
			}
		}
		return ret;
	}

	public ArrayList<String> getAssociatingEventStrings() {
		ArrayList<String> ret = new ArrayList<String>();
		for (Transition t : this) {
			if (!ret.contains(t.getEventString())) {
				ret.add(t.getEventString());
			}
		}
		return ret;
	}

	/**
	 * Determines whether the events associated with this set of transitions are all empty events.
	 * @return Whether all associated events are empty
	 */
	public boolean isAssociatingNonEmptyEvents() {
		// The result is true only when every transition has a null event and the literal string
		// "\epsilon". An empty set yields true.
		for (Transition t : this) {
			if (t.getEvent() == null) {
				if (t.getEventString().equals("\\epsilon")) {
					continue;
				}
			}
			return false;
		}
		return true;
	}

}
