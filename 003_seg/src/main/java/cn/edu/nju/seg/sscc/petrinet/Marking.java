package cn.edu.nju.seg.sscc.petrinet;

import java.util.HashSet;

/**
 * Class of Marking in Petri net theory.
 *
 */
public class Marking extends PlaceSet {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Holds the markings reached by firing one enabled transition; PetriAutomaton fills it.
	 */
	private HashSet<Marking> children = new HashSet<Marking>();

	public Marking() {
		
	}

	/**
	 * A constructor of clone object mu.
	 * @param mu
	 */
	public Marking(Marking mu) {
		addAll(mu);
	}

	/**
	 * Compares as sets in both directions, ignoring order. As an overload, it is chosen only when
	 * the argument's static type is Marking.
	 */
	public boolean equals(Marking mu) {
		if (this.containsAll(mu) && mu.containsAll(this)) {
			return true;
		}
		return false;
	}

	/**
	 * List all transitions enabeled at this marking.
	 */
	public TransitionSet enabeledTransitions() {
		TransitionSet ts = new TransitionSet();
		for (Place place : this) {
			if (place.getPostTrans() == null || place.getPostTrans().isEmpty()) {
				continue;
			}
			for (Transition post : place.getPostTrans()) {
				if (isEnabeledHere(post)) {
					ts.add(post);
				}
			}
		}
		return ts;
	}
	
	/**
	 * List all transitions enabeled at this marking with yci
	 */
	public TransitionSet enabeledTransitionsYciNmp() {
		TransitionSet ts = new TransitionSet();
		for (Place place : this) {
			if (place.getPostTrans() == null || place.getPostTrans().isEmpty()) {
				continue;
			}
			for (Transition post : place.getPostTrans()) {
				if (isEnabeledHereYciNmp(post)) {
					ts.add(post);
				}
			}
		}
		return ts;
	}

	/**
	 * Decides if a transition is enabled at this marking.
	 * @param tran Transition to examine.
	 */
	private boolean isEnabeledHere(Transition tran) {
		return tran.isEnabledAt(this);
	}
	
	private boolean isEnabeledHereYciNmp(Transition tran) {
		return tran.isEnabledAtYciNmp(this);
	}
	
	/**
	 * Fire specified transition and return the marking after firing.
	 * Message places are not added to the new marking.
	 * @param tEnabel Transition to fire.
	 * @return The marking after firing or <code>null</code> if the transition is not enabled here.
	 */
	public Marking fire(Transition tEnabel) {
		if(!isEnabeledHere(tEnabel)) {
			return null;
		}
		Marking mu = new Marking(this);
		PlaceSet pres = tEnabel.getPrePlaces();
		PlaceSet posts = tEnabel.getPostPlaces();
		
		// removeAll drops every occurrence of each input place.
		mu.removeAll(pres);
		//below is a shallow copy
		for (Place post : posts) {
			// Message places never become marked through fire.
			if (post instanceof MsgPlace) {
				continue;
			}
			mu.add(post);
		}
		return mu;
	}
	
	public Marking fireYciNmp(Transition tEnable) {
		if(!isEnabeledHereYciNmp(tEnable)) {
			// Unlike fire, this returns this rather than null when the transition is disabled, and
			// it also adds message places.
			return this;
		}
		Marking mu = new Marking(this);
		PlaceSet pres = tEnable.getPrePlaces();
		PlaceSet posts = tEnable.getPostPlaces();
		mu.removeAll(pres);
		//below is a shallow copy
		mu.addAll(posts);
		
		return mu;
	}

	@Override
	public String toString() {
		String res = "\u03bc: { ";
		for (Place place : this) {
			res += "Place#"+place.getID();
			if (this.indexOf(place)!=this.size()-1) {
				res += ", ";
			} else {
				res += " }";
			}
		}
		if (this.isEmpty()) {
			res += " }";
		}
		return res;
	}
	
	@Override
	public String printOnlyIDs() {
		String res = "\u03bc: { ";
		int cnt = 0;
		for (Place place : this) {
			res += place.printOnlyID();
			// cnt omits the separator after the last place; an empty marking prints "μ: {  }".
			if ((++cnt)<this.size()) {
				res += ", ";
			}
		}
		return res+" }";
	}

	public HashSet<Marking> getChildren() {
		return children;
	}

	public void setChildren(HashSet<Marking> children) {
		this.children = children;
	}

}
