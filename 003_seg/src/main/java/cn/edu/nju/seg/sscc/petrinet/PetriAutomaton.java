/*
 * Builds the reachability graph of a net by firing every enabled transition depth-first, starting
 * from the initial marking. Each distinct marking is collected once in markings, and each
 * marking's children set records the markings that its enabled transitions lead to.
 */
package cn.edu.nju.seg.sscc.petrinet;

import java.util.ArrayList;

public class PetriAutomaton {

	private ArrayList<Marking> markings = new ArrayList<Marking>();
	
	private ArrayList<Transition> firings = new ArrayList<Transition>();
	
	private PetriNet net;
	
	protected PetriAutomaton() {
		
	}
	public static PetriAutomaton createAutomaton(PetriNet net) {
		PetriAutomaton pa = new PetriAutomaton();
		pa.net = net;
		pa.firings = pa.net.getTransitions();
		Marking init_mu = pa.net.getInitialMarking();
		pa.markings.add(init_mu);
		// createFromMarking fills markings and the children sets, then returns the same automaton
		// object.
		pa = pa.createFromMarking(init_mu);
		return pa;
	}
	
	/**
	 * A recursive method to create Petri automaton from a marking.
	 * @param mu Beginning marking to create.
	 * @return This Petri automaton itself.
	 */
	private PetriAutomaton createFromMarking(Marking mu) {
		
		TransitionSet enables = mu.enabeledTransitions();
		for (Transition enable : enables) {
			Marking muprime = mu.fire(enable);
			mu.getChildren().add(muprime);

			// Only markings not yet in the list are explored further, which keeps cycles in the
			// net from recursing forever.
			if (!markings.contains(muprime)) {
				markings.add(muprime);
				// progress output every 10000 markings
				if (markings.size()%10000 == 0) {
					System.out.println(markings.size());
				}

				createFromMarking(muprime);
			}
		}
		
		return this;
	}
	
	public ArrayList<Marking> getMarkings() {
		return markings;
	}
	public void setMarkings(ArrayList<Marking> markings) {
		this.markings = markings;
	}
	public ArrayList<Transition> getFirings() {
		return firings;
	}
	public void setFirings(ArrayList<Transition> firings) {
		this.firings = firings;
	}
	
	
}
