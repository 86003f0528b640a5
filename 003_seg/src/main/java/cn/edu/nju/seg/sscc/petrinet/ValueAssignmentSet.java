/*
 * Same rules as ValueAssignmentList: assignments are kept in order and a duplicate, by object or
 * by from and to strings, is refused.
 */
package cn.edu.nju.seg.sscc.petrinet;

import java.util.ArrayList;

public class ValueAssignmentSet extends ArrayList<ValueAssignment> {
	private static final long serialVersionUID = 1L;

	@Override
	public boolean add(ValueAssignment va) {
		if (contains(va))
			return false;
		return super.add(va);
	}

	/**
	 * Checks from and to with String.equals before wrapping them in a new ValueAssignment.
	 */
	public boolean add(String from, String to) {
		for (ValueAssignment va : this) {
			if (va.from.equals(from) && va.to.equals(to))
				return false;
		}
		return super.add(new ValueAssignment(from, to));
	}
}
