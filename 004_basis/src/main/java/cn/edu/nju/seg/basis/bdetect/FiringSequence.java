package cn.edu.nju.seg.basis.bdetect;

import cn.edu.nju.seg.basis.servicenet.Transition;

import java.util.ArrayList;

/**
 * A firing sequence or a path of a service-oriented Petri net is an arbitrary 
 * sequence of its transitions.
 * 
 *
 */
public class FiringSequence extends ArrayList<Transition> {
	private static final long serialVersionUID = 1L;

	public FiringSequence() {
	}

	public FiringSequence(FiringSequence fs) {
		this.addAll(fs);
	}

	/**
	 * Add a transition to the list tail
	 * @param t transition to be added
	 * @return Added path
	 */
	public FiringSequence attatch(Transition t) {
		// Line 1
		int size = this.size();
		// Line 2
		this.add(size, t);
		return this;
	}
	
	/**
	 * Add the sequence as a postfix of current path
	 * @param fs Sequence to be added
	 * @return Added path
	 */
	public FiringSequence attatch(FiringSequence fs) {
		// Line 1
		int size = this.size();
		// Line 2
		this.addAll(size, fs);
		return this;
	}
	
	/**
	 * Remove the transition {@code t} which is at the tail of this path.
	 * @param t transition to be removed
	 * @return
	 */
	public FiringSequence detatch(Transition t) {
		// On an empty sequence, lastIndexOf gives -1 and size()-1 is also -1. The check passes and
		// nothing is removed. Otherwise a t that is not last ends the whole process.
		if (this.lastIndexOf(t) != this.size()-1) {
			System.out.println(this);
			System.out.println("<<<<<Detatch error>>>>>\n Firing not at tail of path.");
			System.out.println(t);
			System.exit(1);
		}
		if (!this.isEmpty())
			this.remove(this.size()-1);
		return this;
	}
	
	public String toString() {
		String ret = "";
		for (int i = 0; i < this.size(); i++)
			ret += "\u03c6" + i + " Transition#" + this.get(i).toString() + "\n";
		return ret;
	}
	
	/**
	 * Print only IDs and without host nodes of transitions in this firing sequence.
	 * @return
	 */
	public String printOnlyIDs() {
		String ret = "Firing sequence:\n  ";
		for (int i = 0; i < this.size(); i++) {
			ret += "(\u03c6" + i + ")" + this.get(i).printOnlyID();
			if (i < this.size()-1)
				ret += " ^ ";
		}
		return ret;
	}
	
	public int length() {
		return this.size();
	}
	
	/**
	 * Return true if two firing sequences are consisted of identical transition 
	 * element's label (not the name) in their corresponding order.
	 * @param fs compared firing sequence
	 * @return ture only if two sequences have identical representation
	 */
	public boolean equals(FiringSequence fs) {
		if (fs.length() != this.length())
			return false;
		for (int i = 0; i < this.length(); i++)
			if (!this.get(i).equals(fs.get(i)))
				return false;
		return true;
	}
}
