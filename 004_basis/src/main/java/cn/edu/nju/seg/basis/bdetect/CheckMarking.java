package cn.edu.nju.seg.basis.bdetect;

import cn.edu.nju.seg.basis.servicenet.Marking;
import cn.edu.nju.seg.basis.servicenet.Transition;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Checked Marking (checkmarking) holds a {@code Marking}, the set of {@code
 * Transition} that has identified if it can fire in the net execution and the
 * number of matched events in this marking.
 * <p>
 * Value of {@code matchedEventNum} represents the current match process for
 * some specification in linear, and is used for specification with order
 * perspective information. The initial value is {@code 0}.<br/>
 * <ol value="0">
 * <li>{@code matchedEventNum} >= 1: The firing sequence has triggered i events
 * for suitable specification.</li>
 * <li>{@code matchedEventNum} =n (equal to length of specification): The
 * specification event is already satisfied and keep unchanged before terminated
 * matching transition sequence.</li>
 * </ol>
 * </p>
 * 
 * @see Marking
 */
public class CheckMarking extends Marking {

	private static final long serialVersionUID = 1L;

	/**
	 * Creates a empty checkmarking.
	 */
	public CheckMarking() {
		super();
	}

	public CheckMarking(Marking mu) {
		// Only the marking is copied. The checked set starts empty and matchedEventNum starts at
		// 0.
		super(mu);
	}

	/**
	 * This attribute records all of checked enabled transitions, which are
	 * supposed to be correct firable.
	 */
	private HashSet<Transition> checkedEnabledTransitions = new HashSet<Transition>();

	/**
	 * Matched event number for detection in this marking.
	 */
	private int matchedEventNum = 0;

	/**
	 * @param ts
	 *            the set of transitions added to checkedEnabledTransitions.
	 */
	public void addAllToChecked(Collection<Transition> ts) {
		this.checkedEnabledTransitions.addAll(ts);
	}

	/**
	 * @param tran
	 *            the transition be added to checkedEnabledTransitions.
	 */
	public void addToChecked(Transition tran) {
		this.checkedEnabledTransitions.add(tran);
	}

	/**
	 * Adds the transitions one by one to checkedEnabledTransitions.
	 * 
	 * @param ts
	 */
	public void addToChecked(Collection<Transition> ts) {
		// This has the same effect as addAllToChecked.
		Iterator<Transition> it = ts.iterator();
		while (it.hasNext()) {
			Transition tmp = it.next();
			this.checkedEnabledTransitions.add(tmp);
		}
	}

	/**
	 * @return The size of checked Enabled Transitions.
	 */
	public int checkedEnabledTransitionsSize() {
		return this.checkedEnabledTransitions.size();
	}

	/**
	 * Clear all checked enabled transitions.
	 */
	public void clearCheckedEnabledTransitions() {
		this.checkedEnabledTransitions.clear();
	}

	/**
	 * To judge if the current marking equals to another marking.
	 * 
	 * @param cm
	 * @return true if the markings are equal
	 */
	public boolean equals(CheckMarking cm) {
		// This overloads rather than overrides equals(Object), so collections never call it. The
		// checked set and matchedEventNum play no part in the comparison.
		return super.equals(cm);
	}

	/**
	 * @return the checked enabled transitions.
	 */
	public HashSet<Transition> getCheckedEnabledTransitions() {
		// The live set is returned, so changes to it change this marking.
		return checkedEnabledTransitions;
	}

	/**
	 * @param tran
	 * @return true if transition be put into checked Enabled Transitions.
	 */
	public boolean hasChecked(Transition tran) {
		return this.checkedEnabledTransitions.contains(tran);
	}

	/**
	 * @param ts
	 * @return true if all transitions be put into checked Enabled Transitions.
	 */
	public boolean hasCheckedAll(Collection<Transition> ts) {
		// An empty collection gives true.
		for (Transition t : ts) {
			if (!hasChecked(t)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * @param ts
	 *            the set be removed from checkedEnabledTransitions.
	 */
	public void removeAllFromChecked(Collection<Transition> ts) {
		this.checkedEnabledTransitions.removeAll(ts);
	}

	/**
	 * @param tran
	 *            the transition be removed from checkedEnabledTransitions.
	 */
	public void removeFromChecked(Transition tran) {
		// The assertion runs only when assertions are enabled, and the removal happens either way.
		assert enabeledTransitions().contains(tran);
		this.checkedEnabledTransitions.remove(tran);
	}

	/**
	 * @param checkedEnabledTransitions
	 *            the checkedEnabledTransitions to set
	 */
	public void setCheckedEnabledTransitions(
			HashSet<Transition> checkedEnabledTransitions) {
		// The given set is stored as is, not copied.
		this.checkedEnabledTransitions = checkedEnabledTransitions;
	}

	public int getMatchedEventNum() {
		return matchedEventNum;
	}

	public void setMatchedEventNum(int matchedEventNum) {
		this.matchedEventNum = matchedEventNum;
	}

}
