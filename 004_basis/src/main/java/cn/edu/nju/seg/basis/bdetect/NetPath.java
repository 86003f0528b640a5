/*
 * A path through a net kept as two parallel lists: the markings, and the concurrent transition
 * sets fired from them. The set at index i is fired at marking i, so a complete path holds one
 * more marking than sets. Lookups work in both directions, by index or by first matching element.
 * Segmenting and prefix checks slice both lists together. The two image indices are set from
 * outside and only change the printed form.
 */
package cn.edu.nju.seg.basis.bdetect;

import cn.edu.nju.seg.basis.servicenet.Marking;
import cn.edu.nju.seg.basis.servicenet.Place;
import cn.edu.nju.seg.basis.servicenet.PlaceSet;
import cn.edu.nju.seg.basis.servicenet.Transition;
import cn.edu.nju.seg.basis.servicenet.TransitionEvent;
import cn.edu.nju.seg.basis.servicenet.TransitionSet;

import java.util.ArrayList;

public class NetPath {

	private MarkingSequence ms = null;
	private ConTranSequence cts = null;
	
	/**
	 * Bounds of an image, -1 until set; they are printed only when both are set, with the end
	 * shown as μ(imEndInd+1).
	 */
	private int imStartInd = -1;
	private int imEndInd = -1;

	public NetPath() {
		this.ms = new MarkingSequence();
		this.cts = new ConTranSequence();
	}

	/**
	 * Keeps the given sequences by reference, so later attaches also change the caller's lists.
	 */
	public NetPath(MarkingSequence markings, ConTranSequence firings) {
		this.ms = markings;
		this.cts = firings;
	}

	public NetPath(NetPath run) {
		this.ms = new MarkingSequence(run.ms);
		this.cts = new ConTranSequence(run.cts);
	}

	/**
	 * Get the concurrent transitions fired at a marking.
	 * 
	 * @return The transition set if the marking is on the path and enables
	 *         all of its transitions; {@code null} otherwise.
	 */
	public TransitionSet getConTran(Marking mu) {
		if (!this.ms.contains(mu)) {
			return null;
		} else {
			// A marking that repeats on the path always resolves to its first occurrence.
			int ind = this.ms.indexOf(mu);
			// The tail marking of a complete path has no set fired after it, so it yields null
			// here instead of an index error.
			if (ind >= this.cts.size()) {
				return null;
			}
			TransitionSet contran = this.cts.get(ind);
			// Every pre-place of every transition in the set must be in mu; if any is missing, an
			// error goes to stderr and the result is null.
			for (Transition t : contran) {
				for (Place pre : t.getPrePlaces()) {
					if (!mu.contains(pre)) {
						System.err.println("ConTran " + contran + " is not enabled at Marking #" + ind);
						return null;
					}
				}
			}
			return contran;
		}
	}
	
	/**
	 * Get the marking by transition.
	 */
	public Marking getMarking(TransitionSet ct){
		if(!this.cts.contains(ct)){
			return null;
		}else{
			// The marking at the same index as the first occurrence of ct is the one that set was
			// fired at.
			int ind = this.cts.indexOf(ct);
			Marking mu = this.ms.get(ind);
			return mu;
		}
	}
	
	/**
	 * Get a marking by index.
	 */
	public Marking getMarking(int index){
		return this.ms.get(index);
	}
	
	/**
	 * Get a transition (set) by index.
	 */
	public TransitionSet getConTran(int index){
		return this.cts.get(index);
	}
	
	/**
	 * Get the marking at the tail of the path.
	 */
	public Marking getTailMarking(){
		// Throws on an empty path, because size-1 is then -1.
		int size = this.ms.size();
		return this.ms.get(size-1);
	}
	
	/**
	 * Get the transition at the tail of the path.
	 */
	public TransitionSet getTailConTran(){
		return this.cts.get(this.cts.size()-1);
	}

	@Override
	public String toString() {
		String ret = super.toString();
		for (int i = 0; i < this.ms.size(); i++) {
			// The μ label of each marking gets its index appended, so the third marking shows as
			// μ2, and the set fired from it is relabelled τ2.
			ret += "\n" + this.ms.get(i).toString().replace("\u03BC", "\u03BC"+i);
			if (i < this.cts.size())
				ret += "\n" + this.cts.get(i).printOnlyIDs().replace("Transitions", "τ"+i);
		}
		if(imStartInd != -1 && imEndInd != -1){
			ret += "\nExact image: \u03BC"+imStartInd+" to \u03BC"+(imEndInd+1);
		}
		return ret;
	}
	
	public String printOnlyIDs(){
		String ret = "Path: \n";
		for (int i = 0; i < this.ms.size(); i++) {
			ret += "\n" + this.ms.get(i).printOnlyIDs().replace("\u03BC", "\u03BC"+i);
			if (i < this.cts.size())
				ret += "\n" + this.cts.get(i).printOnlyIDs()
					.replace("Transitions", "τ"+i);
		}
		if(imStartInd != -1 && imEndInd != -1){
			ret += "\nExact image: \u03BC"+imStartInd+" to \u03BC"+(imEndInd+1);
		}
		return ret;
	}
	
	public boolean equals(NetPath path){
		if(this.cts.equals(path.cts) && this.ms.equals(path.ms))
			return true;
		else return false;
	}
	
	/**
	 * Each attach extends only one list; callers must alternate marking and set to keep the index
	 * pairing.
	 */
	public void attach(Marking mu){
		this.ms.attach(mu);
	}
	
	public void attach(TransitionSet ct){
		this.cts.attach(ct);
	}
	
	/**
	 * Union of the places of all markings, in first-seen order and without duplicates.
	 */
	public PlaceSet getAllPlaces(){
		PlaceSet ps = new PlaceSet();
		for(Marking mu : this.ms){
			for(Place p : mu){
				if(!ps.contains(p))
					ps.add(p);
			}
		}
		return ps;
	}
	
	public TransitionSet getAllTransitions(){
		TransitionSet ts = new TransitionSet();
		for(TransitionSet ct : this.cts){
			for(Transition t : ct){
				if(!ts.contains(t))
					ts.add(t);
			}
		}
		return ts;
	}
	
	/**
	 * Distinct events of the distinct transitions, found by list equality.
	 */
	public ArrayList<TransitionEvent> getAllEvents(){
		ArrayList<TransitionEvent> es = new ArrayList<TransitionEvent>();
		for(Transition t : this.getAllTransitions()){
			if(!es.contains(t.getEvent()))
				es.add(t.getEvent());
		}
		return es;
	}
	
	/**
	 * Copies sets scti..ecti, capped at the last set, together with the markings at the same
	 * indices, then the marking after ecti if it exists. With 5 markings and 4 sets, segment(1,2)
	 * gives markings 1,2,3 and sets 1,2, while segment(2,9) gives markings 2,3 and sets 2,3. A
	 * reversed range gives null.
	 */
	public NetPath segment(int scti, int ecti){
		NetPath seg = new NetPath();
		if(ecti < scti){
			return null;
		}
		int endit;
		if(ecti < this.cts.size()){
			endit = ecti+1;
		}else{
			endit = this.cts.size();
		}
		for(int i=scti; i<endit; i++){
			seg.ms.add(seg.ms.size(), this.ms.get(i)); 
			seg.cts.add(seg.cts.size(), this.cts.get(i));
		}
		if(ecti < this.ms.size()-1){
			seg.ms.add(seg.ms.size(), this.ms.get(ecti+1));
		}
		//Not a proper segment. Just a fragment.
		return seg;
	}
	
	/**
	 * For each set i, counts pre-places shared between its transitions and those of all later
	 * sets. The count resets per i and a second match returns false. If a transition in set 0
	 * shares place p with sets 2 and 3, the count reaches 2 and the path fails.
	 */
	public boolean isCycleOnce(){
		for(int i=0; i<this.cts.size(); i++){
			int cnt = 0;
			for(int j=i+1; j<this.cts.size(); j++){
				for(Transition ti : this.cts.get(i)){
					for(Transition tj : this.cts.get(j)){
						PlaceSet prei = ti.getPrePlaces();
						PlaceSet prej = tj.getPrePlaces();
						for(Place pj : prej){
							if(prei.contains(pj)){
								cnt++;
								if(cnt > 1)
									return false;
							}
						}
					}
				}
			}
		}
		return true;
	}
	
	/**
	 * Sets and markings of seg must equal those of this path at the same indices; a trailing
	 * marking of seg must match too. An empty seg is always a prefix.
	 */
	public boolean isPrefix(NetPath seg){
		if(this.cts.size() < seg.cts.size() || this.ms.size() < seg.ms.size())
			return false;
		for(int i=0; i<seg.cts.size(); i++){
			if(!this.ms.get(i).equals(seg.ms.get(i)) || !this.cts.get(i).equals(seg.cts.get(i))){
				return false;
			}
		}
		if(seg.ms.size() > seg.cts.size()){
			if(!this.ms.get(seg.ms.size()-1).equals(seg.ms.get(seg.ms.size()-1)))
				return false;
		}
		return true;
	}

	/**
	 * Returns the live list, so changes to it alter this path.
	 */
	public MarkingSequence getMarkingSequence() {
		return ms;
	}

	public void setMarkingSequence(MarkingSequence ms) {
		this.ms = ms;
	}

	public ConTranSequence getConTranSequence() {
		return cts;
	}

	public void setConTranSequence(ConTranSequence fs) {
		this.cts = fs;
	}

	public int getImageStartIndex() {
		return imStartInd;
	}

	public void setImageStartIndex(int imStartInd) {
		this.imStartInd = imStartInd;
	}

	public int getImageEndIndex() {
		return imEndInd;
	}

	public void setImageEndIndex(int imEndInd) {
		this.imEndInd = imEndInd;
	}

}
