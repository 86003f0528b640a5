/*
 * An ordered list of markings that forms the state part of a path or run. It grows and shrinks
 * only at the tail through attach and detach. It compares element by element and has two text
 * forms, each labelling a marking μ followed by its position.
 */
package cn.edu.nju.seg.basis.bdetect;

import cn.edu.nju.seg.basis.servicenet.Marking;

import java.util.ArrayList;

public class MarkingSequence extends ArrayList<Marking> {
	private static final long serialVersionUID = 1;

	public MarkingSequence() {
		super();
	}

	public MarkingSequence(MarkingSequence ms) {
		this.addAll(ms);
	}

	/**
	 * Inserting at index size() is the same as appending, so the sequence is returned for
	 * chaining.
	 */
	public MarkingSequence attach(Marking mu) {
		int size = this.size();
		//Succeeded the tail
		this.add(size, mu);
		return this;
	}
	
	public MarkingSequence attach(MarkingSequence ms){
		int size = this.size();
		//Succeeded the tail
		this.addAll(size, ms);
		return this;
	}
	
	/**
	 * Removes the tail only when the last occurrence of mu is the tail; otherwise it prints the
	 * sequence and ends the process, so callers must detach in the reverse order of attach.
	 */
	public MarkingSequence detach(Marking mu){
		if(this.lastIndexOf(mu) != this.size()-1){
			System.out.println(this);
			System.out.println("<<<<<Detatch error>>>>> Marking not at tail of path.");
			System.out.println(mu);
			System.exit(1);
		}
		this.remove(this.size()-1);
		return this;
	}
	
	@Override
	public String toString() {
		String ret = "";
		for (int i = 0; i < this.size(); i++) {
			ret += "\u03BC" + i + " " + this.get(i).toString() + "\n";
		}
		return ret;
	}
	
	public String printOnlyIDs(){
		String ret = "Marking sequence:\n";
		for(int i=0; i<this.size(); i++){
			ret += "  (\u03BC" + i + ")" + this.get(i).printOnlyIDs();
			if(i < this.size()-1){
				ret += "\n";
			}
		}
		return ret;
	}
	
	public int length(){
		return this.size();
	}
	
	/**
	 * True only when both have the same length and each pair at the same index satisfies
	 * Marking.equals; two empty sequences are equal.
	 */
	public boolean equals(MarkingSequence ms){
		if(ms.length() != this.length()){
			return false;
		}
		for(int i=0; i<this.length(); i++){
			if(!this.get(i).equals(ms.get(i))){
				return false;
			}
		}
		return true;
	}

}
