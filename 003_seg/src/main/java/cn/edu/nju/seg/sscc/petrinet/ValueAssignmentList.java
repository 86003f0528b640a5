/*
 * Keeps value assignments in insertion order without duplicates, either comparing whole objects or
 * matching the from and to strings before creating one.
 */
package cn.edu.nju.seg.sscc.petrinet;

import java.util.ArrayList;

public class ValueAssignmentList extends ArrayList<ValueAssignment> {
	private static final long serialVersionUID = 1L;

	@Override
	public boolean add(ValueAssignment va) {
		if (contains(va))
			return false;
		return super.add(va);
	}

	/**
	 * Matches existing entries by from and to text, so a pair already present adds nothing and
	 * returns false.
	 */
	public boolean add(String from, String to) {
		for (ValueAssignment va : this) {
			if (va.from.equals(from) && va.to.equals(to))
				return false;
		}
		return super.add(new ValueAssignment(from, to));
	}
}
