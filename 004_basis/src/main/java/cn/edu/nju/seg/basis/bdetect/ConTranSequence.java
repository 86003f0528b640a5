package cn.edu.nju.seg.basis.bdetect;

import cn.edu.nju.seg.basis.servicenet.Transition;
import cn.edu.nju.seg.basis.servicenet.TransitionSet;

import java.util.ArrayList;

/**
 * Concurrent transition sequence is a {@code java.util.ArrayList} of
 * {@link TransitionSet} objects. It holds the sequence of sets of concurrent
 * transitions which occur in a firing sequence.
 * 
 * @see FiringSequence
 */
public class ConTranSequence extends ArrayList<TransitionSet> {

	private static final long serialVersionUID = 1L;

	/**
	 * Creates an empty sequence.
	 */
	public ConTranSequence() {
		super();
	}

	/**
	 * Creates a ConTranSequence by copying an existing one
	 * 
	 * @param cts
	 */
	public ConTranSequence(ConTranSequence cts) {
		// The copy is shallow, so both sequences share the same TransitionSet objects.
		this.addAll(cts);
	}

	/**
	 * Attaches a transition set to the tail of this Concurrent transition
	 * sequence.
	 * 
	 * @param contran
	 *            the transition set to be attached
	 * @return the sequence after attaching the transition set
	 */
	public ConTranSequence attach(TransitionSet contran) {
		int size = size();
		this.add(size, contran);
		return this;
	}

	/**
	 * Attaches another ConTranSequence to the tail of this sequence.
	 * 
	 * @param cts
	 */
	public ConTranSequence attach(ConTranSequence cts) {
		int size = size();
		this.addAll(size, cts);
		return this;
	}

	/**
	 * Detaches a transition set from the tail. Complementary to attach.
	 * 
	 * @param contran
	 */
	public ConTranSequence detach(TransitionSet contran) {
		// The set must sit at the tail, compared with equals. On an empty sequence both sides are
		// -1, so the check passes and nothing is removed.
		if (this.lastIndexOf(contran) != size() - 1) {
			System.out.println(this);
			System.out
					.println("<<<<<Detatch error>>>>>\n ConTran not at tail of path.");
			System.out.println(contran);
			// A misplaced detach ends the JVM with status 1.
			System.exit(1);
		}
		if (!isEmpty()) {
			this.remove(size() - 1);
		}
		return this;
	}

	@Override
	public String toString() {
		String ret = "";
		for (int i = 0; i < size(); i++) {
			ret += "τ" + i + " ConTran#" + this.get(i).toString() + "\n";
		}
		return ret;
	}

	/**
	 * It is similar to the printOnlyIDs of TransitionSequence.
	 * 
	 * @return
	 */
	public String printOnlyIDs() {
		String ret = "ConTran sequence:\n  ";
		for (int i = 0; i < size(); i++) {
			// Each step prints as "(τi){ids }", and steps are joined with " ^ ".
			ret += "(" + "τ" + i + ")" + "{";
			TransitionSet ctran = this.get(i);
			for (Transition t : ctran) {
				ret += t.printOnlyID() + " ";
			}
			ret += "}";
			if (i < size() - 1) {
				ret += " ^ ";
			}
		}
		return ret;
	}

	/**
	 * @return
	 */
	public int length() {
		return size();
	}

	/**
	 * @param cts
	 * @return
	 */
	public boolean equals(ConTranSequence cts) {
		// This also overloads rather than overrides equals(Object). Sequences are equal only if
		// they have the same length and equal sets at each index, in order.
		if (cts.length() != this.length())
			return false;

		for (int i = 0; i < length(); i++) {
			if (!get(i).equals(cts.get(i)))
				return false;
		}
		return true;
	}
}
