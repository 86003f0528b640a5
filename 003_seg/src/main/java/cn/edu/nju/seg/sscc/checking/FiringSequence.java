/*
 * An ordered list of fired transitions with helpers to append, remove from the tail, search by
 * equals, compare element-wise and print.
 */
package cn.edu.nju.seg.sscc.checking;

import cn.edu.nju.seg.sscc.petrinet.Transition;

import java.util.ArrayList;

public class FiringSequence extends ArrayList<Transition>
{
	private static final long serialVersionUID = 1L;

	public FiringSequence()
	{
		super();
	}

	/**
	 * Shallow copy: the new list holds the same Transition objects.
	 */
	public FiringSequence(FiringSequence fs)
	{
		super();
		this.addAll(fs);
	}

	/**
	 * Add a new Transition to the Sequence.
	 * 
	 * @param t
	 *           the Transition to be added.
	 * @return the Sequence in which the Transition t has been added.
	 */
	public FiringSequence attach(Transition t)
	{
		int size = this.size();
		this.add(size, t);
		return this;
	}

	/**
	 * Appends every transition of fs in order and returns this for chaining.
	 */
	public FiringSequence attatch(FiringSequence fs)
	{
		int size = this.size();
		this.addAll(size, fs);
		return this;
	}

	public FiringSequence detach(Transition t)
	{
		// Only the last occurrence of t may be removed, and only when it is the final element. For
		// [a, b, a], detach(a) removes index 2. For [a, b], it prints the sequence and ends the
		// process with status 1.
		if (this.lastIndexOf(t) != this.size() - 1)
		{
			System.out.println(this);
			System.out.println("<<<<<Detatch error>>>>>"
					+ "\n Firing not at tail of path.");
			System.out.println(t);
			System.exit(1);
		}
		this.remove(this.lastIndexOf(t));
		return this;
	}

	/**
	 * These overloads take a Transition, so calls with that static type use them; a null argument
	 * matches null elements.
	 */
	public boolean contains(Transition tran)
	{
		for (int i = 0; i < this.size(); i++)
		{
			Transition ti = this.get(i);
			if ((tran == null ? ti == null : tran.equals(ti)))
				return true;
		}
		return false;
	}

	public int indexOf(Transition tran)
	{
		for (int i = 0; i < this.size(); i++)
			if ((tran == null ? this.get(i) == null : tran.equals(this.get(i))))
				return i;
		return -1;
	}

	public int lastIndexOf(Transition tran)
	{
		for (int i = this.size() - 1; i >= 0; i--)
			if ((tran == null ? this.get(i) == null : tran.equals(this.get(i))))
				return i;
		return -1;
	}

	public String toString()
	{
		String ret = "";
		for (int i = 0; i < this.size(); i++)
			ret += "\u03C6" + i + " Transition#" + this.get(i).toString()
					+ "\n";
		return ret;
	}

	public String printOnlyIDs()
	{
		String ret = "Firing sequence:\n  ";
		for (int i = 0; i < this.size(); i++)
		{
			ret += "(\u03C6" + i + ")" + this.get(i).printOnlyID();
			if (i < this.size() - 1)
				ret += " ^ ";
		}
		return ret;
	}

	public int length()
	{
		return this.size();
	}

	/**
	 * Equal when the lengths match and each pair at the same index is equal; elements of this list
	 * must be non-null.
	 */
	public boolean equals(FiringSequence fs)
	{
		if (fs.length() != this.length())
			return false;
		for (int i = 0; i < this.length(); i++)
			if (!(this.get(i).equals(fs.get(i))))
				return false;
		return true;
	}
}
