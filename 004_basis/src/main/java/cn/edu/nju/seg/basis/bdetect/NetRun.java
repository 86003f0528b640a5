/*
 * A run of a net kept as two parallel lists: the markings, and the single transitions fired from
 * them, with transition i fired at marking i. It matches NetPath step for step, but with one
 * transition per step instead of a set. It offers lookups in both directions, two text forms, and
 * equality over both lists.
 */
package cn.edu.nju.seg.basis.bdetect;

import cn.edu.nju.seg.basis.servicenet.Marking;
import cn.edu.nju.seg.basis.servicenet.Place;
import cn.edu.nju.seg.basis.servicenet.Transition;

public class NetRun {

	private MarkingSequence ms = null;
	private FiringSequence fs = null;

	public NetRun() {
		this.ms = new MarkingSequence();
		this.fs = new FiringSequence();
	}

	/**
	 * Keeps the given sequences by reference rather than copying them.
	 */
	public NetRun(MarkingSequence markings, FiringSequence firings) {
		this.ms = markings;
		this.fs = firings;
	}

	public NetRun(NetRun run) {
		// Builds a new MarkingSequence from the source's markings, so attaching to one run's
		// markings leaves the other's alone.
		this.ms = new MarkingSequence(run.ms);
		this.fs = new FiringSequence(run.fs);
	}

	/**
	 * Get the transition fired at a marking.
	 * 
	 * @return The transition if the marking is on the run and enables it;
	 *         {@code null} otherwise.
	 */
	public Transition getFiring(Marking mu) {
		if (!this.ms.contains(mu)) {
			return null;
		} else {
			// A marking that repeats on the run resolves to its first occurrence, and the firing
			// at that index is checked.
			int ind = this.ms.indexOf(mu);
			Transition fire = this.fs.get(ind);
			// The transition counts as enabled only if every one of its pre-places is in mu;
			// otherwise the label is reported on stderr and the result is null.
			for (Place pre : fire.getPrePlaces()) {
				if (!mu.contains(pre)) {
					System.err.println("Transition " + fire.getLabel() + " is not enabled at Marking #" + ind);
					return null;
				}
			}
			return fire;
		}
	}
	
	/**
	 * Get the marking by transition.
	 */
	public Marking getMarking(Transition fire){
		if(!this.fs.contains(fire)){
			return null;
		}else{
			// The marking paired with the first occurrence of fire is the one it was fired at.
			int ind = this.fs.indexOf(fire);
			Marking mu = this.ms.get(ind);
			return mu;
		}
	}
	
	public Marking getMarking(int index){
		return this.ms.get(index);
	}
	
	public Transition getFiring(int index){
		return this.fs.get(index);
	}

	public String toString() {
		// Starts from Object's class name and hash, then adds both sequences in full.
		String ret = super.toString();
		ret += "\n" + "  MarkingSequence: \n" + this.ms.toString() + "  FiringSequence: \n" + this.fs.toString();
		return ret;
	}
	
	public String printOnlyIDs(){
		String ret = "Run: \n";
		ret += this.ms.printOnlyIDs() + "\n" + this.fs.printOnlyIDs();
		return ret;
	}
	
	public boolean equals(NetRun run){
		// MarkingSequence is compared through its element-wise overload.
		if(this.fs.equals(run.fs) && this.ms.equals(run.ms))
			return true;
		else return false;
	}

	public MarkingSequence getMarkingSequence() {
		return ms;
	}

	public void setMarkingSequence(MarkingSequence ms) {
		this.ms = ms;
	}

	public FiringSequence getFiringSequence() {
		return fs;
	}

	public void setFiringSequence(FiringSequence fs) {
		this.fs = fs;
	}

}
