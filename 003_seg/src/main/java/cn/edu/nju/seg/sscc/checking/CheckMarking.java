/*
 * A marking that also carries the set of enabled transitions already examined from it and a count
 * of matched events. Both start empty and zero even when built from another marking, because the
 * copy constructor passes only the marking to Marking.
 */
package cn.edu.nju.seg.sscc.checking;

import cn.edu.nju.seg.sscc.petrinet.Marking;
import cn.edu.nju.seg.sscc.petrinet.Transition;

import java.util.HashSet;

public class CheckMarking extends Marking
{
	private static final long serialVersionUID = 1L;

	public CheckMarking()
	{
		super();
	}

	public CheckMarking(Marking mu)
	{
		super(mu);
	}

	private HashSet<Transition> checkedEnabledTransitions = new HashSet<Transition>();
	private int matchedEventNum = 0;

	/**
	 * This overload is picked only when the argument's static type is CheckMarking; it compares
	 * just the Marking part, ignoring the checked set and the count.
	 */
	public boolean equals(CheckMarking mu)
	{
		return super.equals(mu);
	}

	public void addAllToChecked(HashSet<Transition> ts)
	{
		checkedEnabledTransitions.addAll(ts);
	}

	public void addToChecked(Transition tran)
	{
		// The assert runs only when assertions are enabled; otherwise any transition is accepted.
		assert (enabeledTransitions().contains(tran));
		checkedEnabledTransitions.add(tran);
	}

	public int checkedEnabledTransitionsSize()
	{
		return checkedEnabledTransitions.size();
	}

	public void clearCheckedEnabledTransitions()
	{
		checkedEnabledTransitions.clear();
	}

	/**
	 * Returns the live set, so caller changes affect this marking; the setter likewise keeps the
	 * given set itself.
	 */
	public HashSet<Transition> getCheckedEnabledTransitions()
	{
		return checkedEnabledTransitions;
	}

	public boolean hasChecked(Transition tran)
	{
		return checkedEnabledTransitions.contains(tran);
	}

	public void removeAllFromChecked(HashSet<Transition> ts)
	{
		checkedEnabledTransitions.removeAll(ts);
	}

	public void removeFromChecked(Transition tran)
	{
		assert (enabeledTransitions().contains(tran));
		checkedEnabledTransitions.remove(tran);
	}

	public void setCheckedEnabledTransitions(
			HashSet<Transition> checkedEnabledTransitions)
	{
		this.checkedEnabledTransitions = checkedEnabledTransitions;
	}

	public int getMatchedEventNum()
	{
		return matchedEventNum;
	}

	public void setMatchedEventNum(int matchedEventNum)
	{
		this.matchedEventNum = matchedEventNum;
	}

}
