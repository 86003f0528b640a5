package cn.edu.nju.seg.sscc.petrinet;

import org.activebpel.rt.bpel.def.AeBaseDef;
import org.activebpel.rt.bpel.def.IAeActivityCreateInstanceDef;

/**
 * A transition in the net, with its pre- and post-place sets. The guard, the value assignments and
 * the event string are all optional and may stay null.
 */
public class Transition extends PetriNode {
	private Guard guard = null;
	private ValueAssignmentList valueAssignmentList = null;
	private String eventString = null;
	private PlaceSet prePlaces = new PlaceSet();
	private PlaceSet postPlaces = new PlaceSet();

	private boolean markedForConstruction = false;

	// /~~~~~~~~~~~~~~~~~~~ constructor ~~~~~~~~~~~~~~~~~~~/
	public Transition() {

	}

	/**
	 * Shares the Guard and ValueAssignmentList objects with t rather than copying them. The copy
	 * starts with empty pre- and post-place sets and is not marked for construction.
	 */
	public Transition(Transition t) {
		super(t);
		eventString = t.eventString;
		guard = t.guard;
		valueAssignmentList = t.valueAssignmentList;
	}

	// /~~~~~~~~~~~~~~~~~~~ public functions ~~~~~~~~~~~~~~~~~~~/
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

	/**
	 * The list is created on first use, so a transition that never gets an assignment keeps a null
	 * list.
	 */
	public void addValueAssignment(String from, String to) {
		if (valueAssignmentList == null) {
			valueAssignmentList = new ValueAssignmentList();
		}

		valueAssignmentList.add(from, to);
	}

	/**
	 * to get whether there is a ValueAssignment for this Transition
	 * 
	 * @return boolean: has or not
	 */
	public boolean hasValueAssignment() {
		// This is true whenever a list object exists, even an empty one passed to
		// setValueAssignmentList.
		if (valueAssignmentList == null)
			return false;
		else
			return true;
	}

	/**
	 * to get all the ValueAssignments of this Transition which have been marked
	 * for construction
	 * 
	 * @return ValueAssignmentList: the ValueAssignment list marked for
	 *         construction
	 */
	public ValueAssignmentList getAssignmentMarkedForConstuction() {
		ValueAssignmentList vas = new ValueAssignmentList();
		for (ValueAssignment va : valueAssignmentList) {
			if (va.isMarkedForConstuction()) {
				vas.add(va);
			}
		}
		return vas;
	}

	@Override
	public String toString() {
		String res = "TRANSITION (#" + this.id + "): " + this.label + "\n";
		if (guard != null) {
			res += "  " + guard.getExpression() + "\n";
		}
		if (valueAssignmentList != null) {
			// Every entry is followed by ", ", e.g. "  { x := y, }".
			res += "  { ";
			for (ValueAssignment va : valueAssignmentList) {
				res += va.to + " := " + va.from + ", ";
			}
			res += "}\n";
		}
		return res;
	}

	/**
	 * @return string containing only the ID of the transition, used in dot file
	 *         creation
	 */
	public String printOnlyID() {
		String res = "t" + this.id;
		return res;
	}

	/**
	 * 
	 * @return if this transition is associated with some message places or not
	 */
	public boolean isAssociatedWithMsgPlaces() {
		boolean res = false;
		if (this.getPrePlaces().containMsgPlace()
				|| this.getPostPlaces().containMsgPlace())
			res = true;
		return res;
	}

	public boolean isAssociatedWithInputPlaces() {
		boolean res = false;
		if (this.getPrePlaces().containInputPlace())
			res = true;
		return res;
	}

	public boolean isAssociatedWithOutputPlaces() {
		boolean res = false;
		if (this.getPostPlaces().containOutputPlace())
			res = true;
		return res;
	}

	/**
	 * 
	 * @return Input message which is in immediate predecessor of this
	 *         transition
	 */
	public MsgPlace getAssociatedInputPlace() {
		// Returns null when there is no input pre-place. With more than one, it prints an error
		// and terminates the JVM with status 1.
		MsgPlace input = null;
		PlaceSet set = getPrePlaces().getContainingInputPlaces();
		if (set.size() == 0)
			return null;
		if (set.size() != 1) {
			System.err
					.println("A transition can only assiciate with only one Input place");
			System.exit(1);
		}
		input = (MsgPlace) set.get(0);
		return input;
	}

	/**
	 * 
	 * @return Output message which is in immediate successor of this
	 *         transition
	 */
	public MsgPlace getAssociatedOutputPlace() {
		// Returns null when there is no output post-place. With more than one, it prints an error
		// and terminates the JVM with status 1.
		MsgPlace output = null;
		PlaceSet set = getPostPlaces().getContainingOutputPlaces();
		if (set.size() == 0)
			return null;
		if (set.size() != 1) {
			System.err
					.println("A transition can only assiciate with only one Output place");
			System.exit(1);
		}
		output = (MsgPlace) set.get(0);
		return output;
	}

	/**
	 * Input takes priority over output: any input pre-place gives "RECV: ", otherwise "SEND: ".
	 * Example: "RECV: pl.pt.op". The result is cached in eventString.
	 */
	private String autoSetEventString() {
		String eventStr = "";
		MsgPlace msgp = null;
		if (this.isAssociatedWithInputPlaces()) {
			msgp = this.getAssociatedInputPlace();
			eventStr = "RECV: ";
		}

		else if (this.isAssociatedWithOutputPlaces()) {
			msgp = this.getAssociatedOutputPlace();
			eventStr = "SEND: ";
		}

		eventStr = eventStr + msgp.getPartnerLink() + "."
				+ msgp.getPortType() + "." + msgp.getOperation();
		this.eventString = eventStr;
		return eventStr;
	}

	/**
	 * 
	 * @return only non-msg-post places of this transition
	 */
	public PlaceSet getNonMsgPostPlaces() {
		PlaceSet ps = new PlaceSet();
		for (Place p : this.postPlaces)
			if (!(p instanceof MsgPlace))
				ps.add(p);
		return ps;
	}

	/**
	 * 
	 * @param mu
	 *            current Marking
	 * @return : boolean -> transition is enabled at a marking, *** WITHOUT TAKE
	 *         INPUT MESSAGE PREPLACES INTO CONSIDERTAION ****
	 */
	public boolean isEnabledAt(Marking mu) {
		// A transition with no pre-places is never enabled.
		if (this.prePlaces == null || this.prePlaces.isEmpty())
			return false;
		PlaceSet tmpset = new PlaceSet();
		for (Place place : this.prePlaces) {
			// skip input message pre-places
			if (place instanceof MsgPlace) {
				if (((MsgPlace) place).isInput()) {
					continue;
				}
			}

			tmpset.add(place);
		}

		return mu.containsAll(tmpset);
	}

	/**
	 * 
	 * @param mu
	 * @return: boolean -> if transition is enabled at mu *** WITHOUT TAKE INPUT
	 *          MESSAGE PREPLACES INTO CONSIDERATION **** ! WITHOUT SUPPOSING
	 *          TRANSITON(Yci -> NMP) IS ALWAYS ENABLED **
	 */
	public boolean isEnabledAtYciNmp(Marking mu) {
		// Like isEnabledAt, but it drops every pre-place that feeds a transition whose BPEL base
		// is a create-instance activity. All other pre-places, message places included, must be
		// marked.
		if (this.prePlaces == null || this.prePlaces.isEmpty())
			return false;
		PlaceSet tmpset = new PlaceSet();
		tmpset.addAll(this.prePlaces);
		for (Place place : this.prePlaces) {
			l1: for (Transition postt : place.getPostTrans()) {
				for (AeBaseDef base : postt.getBpelBases()) {
					if (base instanceof IAeActivityCreateInstanceDef) {
						if (((IAeActivityCreateInstanceDef) base)
								.isCreateInstance()) {
							tmpset.remove(place);
							// Stops looking at this place once one create-instance successor has
							// been found.
							break l1;
						}
					}
				}

			}
		}

		return mu.containsAll(tmpset);
	}

	public TransitionSet getPreTransitions() {
		// Returns null rather than an empty set when there are no pre-places, so callers must
		// check for null.
		if (this.prePlaces == null || this.prePlaces.isEmpty())
			return null;
		TransitionSet ts = new TransitionSet();
		for (Place prep : this.prePlaces) {
			// TransitionSet.add ignores a label already present, so the union holds each
			// predecessor label once.
			ts.addAll(prep.getPreTrans());
		}
		return ts;
	}

	public TransitionSet getPostTransitions() {
		// Returns null rather than an empty set when there are no post-places.
		if (this.postPlaces == null || this.postPlaces.isEmpty())
			return null;
		TransitionSet ts = new TransitionSet();
		for (Place postp : this.postPlaces) {
			ts.addAll(postp.getPostTrans());
		}
		return ts;
	}

	/**
	 * To tell if this Transition has a Guard or not, By the way, it checks the
	 * expression of Guard, the case of "having an empty Guard" and "having null
	 * Guard" is considered
	 * 
	 * @return boolean: has or not
	 */
	public boolean hasGuard() {
		// An expression made only of whitespace counts as no guard.
		if (guard == null || guard.getExpression().trim().equals(""))
			return false;
		else
			return true;
	}

	// /~~~~~~~~~~~~~~~~~~~ get/set methods ~~~~~~~~~~~~~~~~~~~/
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
	 * 
	 * get event string
	 * @return
	 */
	public String getEventString() {
		// Computed lazily on the first call and then cached. A value set with setEventString is
		// never recomputed.
		if (this.eventString == null && this.isAssociatedWithMsgPlaces())
			this.autoSetEventString();
		return eventString;
	}

	/**
	 * 
	 * set event string
	 * @param eventString
	 */
	public void setEventString(String eventString) {
		this.eventString = eventString;
	}

	/**
	 * get mark for construction of this transition
	 * 
	 * @return: if this node is marked for constuction
	 */
	public boolean isMarkedForConstruction() {
		return markedForConstruction;
	}

	/**
	 * 
	 * set if this transition is marked for constuction
	 * 
	 * @param markedForConstruction
	 */
	public void setMarkedForConstruction(boolean markedForConstruction) {
		this.markedForConstruction = markedForConstruction;
	}

}
