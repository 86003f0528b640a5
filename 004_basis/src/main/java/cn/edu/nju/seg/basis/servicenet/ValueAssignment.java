/*
 * Holds the two sides of one assignment as strings and compares them by value, so equal pairs
 * match in hash-based collections; the construction mark starts false and nothing here sets it.
 */
package cn.edu.nju.seg.basis.servicenet;

/**
 * An assignment "to := from" done when a transition fires; two assignments are equal when both
 * sides are.
 */
public class ValueAssignment {
	String from;
	String to;
	private boolean markedForConstuction = false;

	public ValueAssignment(String from, String to) {
		this.from = from;
		this.to = to;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public boolean isMarkedForConstuction() {
		return markedForConstuction;
	}

	public boolean equals(Object o) {
		if (!(o instanceof ValueAssignment))
			return false;
		ValueAssignment va = (ValueAssignment) o;
		// A null side equals only a null side; hashCode mixes the same two fields, so equal
		// objects hash alike.
		return (from == null ? va.from == null : from.equals(va.from)) && (to == null ? va.to == null : to.equals(va.to));
	}

	public int hashCode() {
		return (from == null ? 0 : from.hashCode()) * 31 + (to == null ? 0 : to.hashCode());
	}
}
