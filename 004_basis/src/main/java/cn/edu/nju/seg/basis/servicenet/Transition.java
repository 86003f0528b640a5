/*
 * A Petri net transition node that holds its input and output place sets, an optional guard, an
 * optional list of value assignments and an optional send or receive event. Enabling is tested by
 * checking that a marking contains every input place, and neighbouring transitions are reached by
 * going through the input or output places. Adding or removing a place here changes only this
 * side, so callers such as ServiceNet's edge methods must also update the place's own transition
 * lists.
 */
package cn.edu.nju.seg.basis.servicenet;

public class Transition extends PetriNode {	
	private Guard guard = null;
	private ValueAssignmentList valueAssignmentList = null;
	
	private String eventString = null;
	
	private PlaceSet prePlaces = new PlaceSet();
	private PlaceSet postPlaces = new PlaceSet();
	
	//event will indicate if this is a send/rcv/nothing
	private TransitionEvent event = null;
	
	//markedForConstruction is a flag indicating if the transition will be used for Petri Net construction
	private boolean markedForConstruction = false;
	
	public Transition() {};
	
	/**
	 * The guard and assignment list references are shared with the source, not cloned; the place
	 * sets, the event and the construction flag are not copied, so the copy starts with empty
	 * place sets and no event.
	 */
	public Transition(Transition t) {
		super(t);
		this.eventString = t.eventString;
		this.guard = t.guard;
		this.valueAssignmentList = t.valueAssignmentList;
	}
	
	public boolean addPrePlace(Place place) {
		return prePlaces.add(place);
	}
	
	public boolean addPostPlace(Place place) {
		return postPlaces.add(place);
	}
	
	public boolean removePrePlace(Place place) {
		return prePlaces.remove(place);
	}
	
	public boolean removePostPlace(Place place) {
		return postPlaces.remove(place);
	}
	
	public void addValueAssignment(String from, String to) {
		if(valueAssignmentList == null) valueAssignmentList = new ValueAssignmentList();
		valueAssignmentList.add(from, to);
	}
	
	/**
	 * Reports only whether a list object exists, so an empty list handed to the setter still
	 * counts as having assignments.
	 */
	public boolean hasValueAssignment() {
		if(this.valueAssignmentList == null) return false;
		return true;
	}
	
	/**
	 * The loop reads the list directly, so callers should check hasValueAssignment first; with no
	 * list this fails instead of returning an empty result.
	 */
	public ValueAssignmentList getAssignmentMarkedForConstuction() {
		ValueAssignmentList vas = new ValueAssignmentList();
		for(ValueAssignment va : this.valueAssignmentList) {
			if(va.isMarkedForConstuction()) vas.add(va);
		}
		return vas;
	}
	
	
	/**
	 * For example, id 3, label "t", no guard or event, and one assignment from "b" to "a" gives
	 * "TRANSITION (#3): t" followed by "  { a := b, }".
	 */
	public String toString() {
		String res = "TRANSITION (#" + id + "): " + label + "\n";
		if(guard != null) res += "  " + guard.getExpression() + "\n";
		if(event != null) res += "  " + event + "\n";
		if(valueAssignmentList != null) {
			res += "  { " ;
			for(ValueAssignment va : valueAssignmentList) res += va.to + " := " + va.from + ", ";
			res += "}\n";
			return res;
		}
		return res;
	}
	
	public String printOnlyID() {
		String res = "t" + id;
		return res;
	}

	public boolean isAssociatingEvent() {
		return this.event != null;
	}
	
	/**
	 * Both direction checks read the event directly and need isAssociatingEvent to be true; a send
	 * event is simply one that is not a receive.
	 */
	public boolean isAssociatingReceiveEvent() {
		return this.event.isReceive();
	}

	public boolean isAssociatingSendEvent() {
		return !this.event.isReceive();
	}
	
	/**
	 * Builds, for example, "RECV: pl.pt.op" from the event's fields and caches it in eventString,
	 * so later getEventString calls skip the rebuild.
	 */
	private String autoSetEventString() {
		String eventStr = "";
		TransitionEvent tev = null;
		if(isAssociatingReceiveEvent()) {
			tev = this.getEvent();
			eventStr = "RECV: ";
		} else if(isAssociatingSendEvent()){
			tev = this.getEvent();
			eventStr = "SEND: ";
		}
		eventStr += tev.getPartnerLink() + "." + tev.getPortType() + "." + tev.getOperation();
		this.eventString = eventStr;
		return eventStr;
	}
	
	/**
	 * A transition with no input places is never enabled; otherwise it is enabled when the marking
	 * holds every input place, e.g. inputs {p1,p2} against marking {p1,p2,p5} gives true.
	 */
	public boolean isEnabledAt(Marking mu) {
		if(this.prePlaces == null || this.prePlaces.isEmpty()) return false;
		else {
			PlaceSet tmpset = new PlaceSet();
			for(Place place : this.prePlaces) tmpset.add(place);
			return mu.containsAll(tmpset);
		}
	}
	
	
	/**
	 * Collects the transitions that feed any input place; it returns null rather than an empty set
	 * when there are no input places, and getPostTransitions mirrors this on the output side.
	 */
	public TransitionSet getPreTransitions() {
		if(this.prePlaces == null || this.prePlaces.isEmpty()) return null;
		else {
			TransitionSet ts = new TransitionSet();
			for(Place prep : this.prePlaces) {
				ts.addAll(prep.getPreTrans());
			}
			return ts;
		}
	}
	
	public TransitionSet getPostTransitions() {
		if(this.postPlaces == null || this.postPlaces.isEmpty()) return null;
		else {
			TransitionSet ts = new TransitionSet();
			for(Place postp : this.postPlaces) {
				ts.addAll(postp.getPostTrans());
			}
			return ts;	
		}
	}
	
	/**
	 * A guard whose expression is empty or only whitespace counts as no guard.
	 */
	public boolean hasGuard() {		
		if(guard != null && !guard.getExpression().trim().equals(""))  return true;
		else return false;
	}
	
	
	public Guard getGuard() {
		return guard;
	}

	public void setGuard(Guard guard) {
		this.guard = guard;
	}

	public PlaceSet getPrePlaces() {
		return prePlaces;
	}

	public void setPrePlaces(PlaceSet prePlaces) {
		this.prePlaces = prePlaces;
	}

	public PlaceSet getPostPlaces() {
		return postPlaces;
	}

	public void setPostPlaces(PlaceSet postPlaces) {
		this.postPlaces = postPlaces;
	}

	public ValueAssignmentList getValueAssignmentList() {
		return valueAssignmentList;
	}

	public void setValueAssignmentList(ValueAssignmentList valueAssignmentList) {
		this.valueAssignmentList = valueAssignmentList;
	}


	/**
	 * Builds and caches the event text the first time it is asked for when an event exists; with
	 * neither an event nor a set string it returns the literal text \epsilon and caches nothing.
	 */
	public String getEventString() {
		if(this.eventString == null && isAssociatingEvent())
			autoSetEventString();
		else if(this.eventString == null) return "\\epsilon";
		return eventString;
	}

	public void setEventString(String eventString) {
		this.eventString = eventString;
	}

	public boolean isMarkedForConstruction() {
		return markedForConstruction;
	}

	public void setMarkedForConstruction(boolean markedForConstruction) {
		this.markedForConstruction = markedForConstruction;
	}

	public TransitionEvent getEvent() {
		return event;
	}

	public void setEvent(TransitionEvent event) {
		this.event = event;
	}
}
