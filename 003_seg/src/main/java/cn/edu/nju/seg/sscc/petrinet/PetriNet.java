package cn.edu.nju.seg.sscc.petrinet;

import java.util.ArrayList;

public class PetriNet {
	
	protected String name = ""; // name of the petri net
	protected PlaceSet places = new PlaceSet();
	protected TransitionSet transitions = new TransitionSet();
	protected Marking initialMarking = new Marking();
	
	protected Integer mainActId = null;
	
	public PetriNet(){}
	
	/**
	 * Places are copied as new objects and the arcs are rebuilt by label, so labels must be unique
	 * within the net for each arc to land on the right copy.
	 */
	public PetriNet(PetriNet pn) {
		name = pn.name;
		places = new PlaceSet(pn.getPlaces());
		transitions = new TransitionSet(pn.getTransitions());
		// Each initial-marking place is looked up by label, so the copy's marking refers to the
		// copied places, not to those of pn.
		for (Place initp : pn.initialMarking)
			initialMarking.add(places.findByLabel(initp.getLabel()));
		mainActId = pn.mainActId;
		for (Place pnp : pn.places) {
			for (Transition postt : pnp.getPostTrans()) {
				// Arcs to transitions outside pn's transition set are dropped from the copy.
				if (!pn.getTransitions().contains(postt)) continue;
				Place p = places.findByLabel(pnp.getLabel());
				Transition t = transitions.findByLabel(postt.getLabel());
				p.addPostTransition(t);
				t.addPrePlace(p);
			}
			for (Transition pret : pnp.getPreTrans()) {
				if (!pn.getTransitions().contains(pret)) continue;
				Place p = places.findByLabel(pnp.getLabel());
				Transition t = transitions.findByLabel(pret.getLabel());
				p.addPreTransition(t);
				t.addPostPlace(p);
			}
		}
	}
	
	/**
	 * just retrieve the edges of this net
	 * @return a string
	 */
	public String retrieveEdges() {
		// The walk starts from the place marked "#" + mainActId + "initial" (mainActId 3 gives
		// "#3initial") so that net's edges come first. Any place not reached from there starts a
		// walk of its own. If mainActId is null, the key is "#nullinitial".
		String res = "";
		// visitedP and visitedT are shared by every traversal in this class, so each traversal
		// clears them first.
		visitedP.clear();
		visitedT.clear();
		if (places.findByMark("#" + mainActId + Place.MARK_INITIAL) != null)
			res += drawEdges(places.findByMark("#" + mainActId + Place.MARK_INITIAL));
		for (Place p : places) {
			if (!visitedP.contains(p)) {
				res += drawEdges(p);
			}
		}
		return res;
	}
	
	/**
	 * construct an edge from place to transition
	 * @param place
	 * @param tran
	 */
	public void addP2TEdge(Place place, Transition tran) {
		place.addPostTransition(tran);
		tran.addPrePlace(place);
	}
	
	/**
	 * construct an edge from transition to place
	 * @param tran
	 * @param place
	 */
	public void addT2PEdge(Transition tran, Place place) {
		// A null place is ignored here. addP2TEdge has no such check.
		if (place == null) return;
		tran.addPostPlace(place);
		place.addPreTransition(tran);
	}
	
	/**
	 * connect two place with one transition
	 * the type of edge is: place -> transition -> place
	 * @param p1
	 * @param t
	 * @param p2
	 */
	public void connectTwoPlaces(Place p1, Transition t, Place p2) {
		addP2TEdge(p1, t);
		addT2PEdge(t, p2);
	}
	
	/**
	 * connect two transitions with one place
	 * the type of edge is: transition -> place -> transition
	 * @param t1
	 * @param p
	 * @param t2
	 */
	public void connectTwoTransitions(Transition t1, Place p, Transition t2) {
		addT2PEdge(t1, p);
		addP2TEdge(p, t2);
	}
	
	/**
	 * add a set of places into the petri net
	 * @param ps
	 */
	public void addPlaces(PlaceSet ps) {
		// Places whose label is already in the set are silently skipped by PlaceSet.add.
		if (places == null) places = new PlaceSet();
		for (Place p : ps)
			places.add(p);
	}
	
	/**
	 * add a set of transitions into the petri net
	 * @param ts
	 */
	public void addTransitions(TransitionSet ts) {
		if (transitions == null) transitions = new TransitionSet();
		for (Transition t : ts)
			transitions.add(t);
	}
	
	// a list of visited places. those places should not be visited again
	private ArrayList<Place> visitedP = new ArrayList<Place>();
	// a list of visited transitions. those transitions should not be visited again
	private ArrayList<Transition> visitedT = new ArrayList<Transition>();
	
	/**
	 * print the petri net to a string
	 * which contains all places, transitions and their edges
	 */
	public String toString() {
		String res = "";
		res = "WS-BPEL Petri net: " + name + "\n" + 
				places.size() + " Places; " + 
				transitions.size() + " Transitions\n" + 
				places + "\n" + transitions;
		// print edges of this petri net
		res += "\nEDGES: \n";
		visitedP.clear();
		visitedT.clear();
		if (places.findByMark("#" + mainActId + Place.MARK_INITIAL) != null)
			res += drawEdges(places.findByMark("#" + mainActId + Place.MARK_INITIAL));
		for (Place p : places) {
			if (!visitedP.contains(p)) {
				res += drawEdges(p);
			}
		}
		return res;
	}
	
	public String printEdges() {
		String res = retrieveEdges();
		System.out.println(res);
		return res;
	}
	
	/**
	 * Depth-first walk. Each place and transition is expanded once, so each arc is printed once. A
	 * place with no post-transitions prints nothing.
	 */
	private String drawEdges(Place place) {
		visitedP.add(place);
		String res = "";
		for (Transition tran : place.getPostTrans()) {
			res += "(p" + place.getID() + ") " + place.getLabel() + " ";
			if (place.getMark() != null)
				res += "(" + place.getMark() + ") ";
			res += " --> (t" + tran.getID() + ") " + tran.getLabel() + "\n";
			if (!visitedT.contains(tran)) {
				res += drawEdges(tran);
			}
		}
		return res;
	}
	
	private String drawEdges(Transition tran) {
		String res = "";
		visitedT.add(tran);
		for (Place place : tran.getPostPlaces()) {
			res += "  (t" + tran.getID() + ") " + tran.getLabel();
			res += " --> (p" + place.getID() + ") " + place.getLabel();
			if (place.getMark() != null) 
				res += " (" + place.getMark() + ") ";
			res += "\n";
			if (!visitedP.contains(place)) {
				res += drawEdges(place);
			}
		}
		return res;
	}
	
	/**
	 * draw the WS-BPEL net representation as a PNML string
	 * @return the PNML content
	 */
	public String drawPNML() {
		String pnml = "<pnml>\n<net id=\"" + name + "\" type=\"P/T net\">\n";
		int lastpos = 100;
		// write places
		for (Place place : places) {
			pnml += "<place id=\"p" + place.getID() + "\">\n";
			pnml += "\t<name value=\"" + place.getLabel() + "\" />\n";
			// Empty marks are left out of the PNML, although toString still prints them.
			if (place.getMark() != null && !place.getMark().equals(""))
				pnml += "\t<label value=\"" + place.getMark() + "\" />\n";
			pnml += "</place>\n";
			lastpos += 200;
		}
		lastpos = 100;
		// write transitions
		for (Transition tran : transitions) {
			pnml += "<transition id=\"t" + tran.getID() + "\">\n";
			pnml += "\t<name value=\"" + tran.getLabel() + "\" />\n";
			if (tran.getGuard() != null)
				pnml += "\t<guard exp=\"" + 
						replaceSymbols(tran.getGuard().getExpression()) + "\" />\n";
			if (tran.getValueAssignmentList() != null) {
				pnml += "\t<assignments>\n";
				for (ValueAssignment va : tran.getValueAssignmentList())
					pnml += "\t\t<assignment from=\"" + va.getFrom() + 
							"\" to=\"" + va.getTo() + "\" />\n";
				pnml += "\t</assignments>\n";
			}
			pnml += "</transition>\n";
			lastpos += 200;
		}
		// write edges of this petri net
		visitedP.clear();
		visitedT.clear();
		if (places.findByMark("#" + mainActId + Place.MARK_INITIAL) != null)
			pnml += drawEdgesPNML(places.findByMark("#" + mainActId + Place.MARK_INITIAL));
		for (Place p : places) {
			if (!visitedP.contains(p)) {
				pnml += drawEdgesPNML(p);
			}
		}
		pnml += "</net>\n</pnml>\n";
		return pnml;
	}
	
	private String drawEdgesPNML(Place place) {
		String pnml = "";
		visitedP.add(place);
		for (Transition tran : place.getPostTrans()) {
			pnml += "<arc id=\"p" + place.getID() + " to t" + tran.getID() + "\" ";
			pnml += "source=\"p" + place.getID() + "\" target=\"t" + tran.getID() + "\" />\n";
			if (!visitedT.contains(tran))
				pnml += drawEdgesPNML(tran);
		}
		return pnml;
	}
	
	private String drawEdgesPNML(Transition tran) {
		String pnml = "";
		visitedT.add(tran);
		for (Place place : tran.getPostPlaces()) {
			pnml += "<arc id=\"t" + tran.getID() + " to p" + place.getID() + "\" ";
			pnml += "source=\"t" + tran.getID() + "\" target=\"p" + place.getID() + "\" />\n";
			if (!visitedP.contains(place))
				pnml += drawEdgesPNML(place);
		}
		return pnml;
	}
	
	private String replaceSymbols(String str) {
		String ret = str.replace("\"", "\\\"");
		ret = ret.replace("<", "&lt;");
		return ret;
	}
	
	/**
	 * replace an existing place in a petri net with an interior subnet
	 * @param place
	 * @param sub
	 * @return
	 */
	public PetriNet replacePlaceWithSubNet(Place place, SubNet sub) {
		// A place that is not in this net leaves the net unchanged.
		if (!places.contains(place)) return this;
		addPlaces(sub.getPlaces());
		addTransitions(sub.getTransitions());
		TransitionSet origPres = place.getPreTrans();
		TransitionSet origPosts = place.getPostTrans();
		Place init = sub.getInitialPlace();
		Place fin = sub.getFinalPlace();
		// init takes over the very TransitionSet object of the removed place, replacing init's own
		// pre-transitions. fin does the same with the post-transitions.
		if (origPres != null && origPres.size() != 0) {
			for (Transition pre : origPres) {
				pre.getPostPlaces().remove(place);
				pre.getPostPlaces().add(init);
			}
			init.setPreTrans(origPres);
		}
		if (origPosts != null && origPosts.size() != 0) {
			for (Transition post : origPosts) {
				post.getPrePlaces().remove(place);
				post.getPrePlaces().add(fin);
			}
			fin.setPostTrans(origPosts);
		}
		// The removed place still holds references to its former pre- and post-transition sets.
		places.remove(place);
		return this;
	}
	
	/**
	 * insert an interior net between two transitions in another petri net
	 * @param sub
	 * @param up
	 * @param down
	 */
	public PetriNet insertNetBetweenTrans(SubNet sub, 
			Transition up, Transition down) {
		// This arc is skipped when the subnet's initial place is null.
		addT2PEdge(up, sub.getInitialPlace());
		addP2TEdge(sub.getFinalPlace(), down);
		if (up.getPostPlaces() == null)
			up.setPostPlaces(new PlaceSet());
		if (down.getPrePlaces() == null)
			down.setPrePlaces(new PlaceSet());
		addPlaces(sub.getPlaces());
		addTransitions(sub.getTransitions());
		return this;
	}
	
	// counters for numbering places and transitions, respectively
	private int placeCnt = 0, tranCnt = 0;
	
	/**
	 * number all places and transitions in this petri net
	 */
	public void idNetNodes() {
		// Nodes reachable from the main initial place are numbered first, so on the first call
		// that place gets ID 0.
		Place initp = places.findByMark("#" + mainActId + Place.MARK_INITIAL);
		visitedP.clear();
		visitedT.clear();
		if (initp != null)
			idNetNodes(initp);
		for (Place place : places) {
			if (!visitedP.contains(place))
				idNetNodes(place);
		}
		// Cleared again so a later traversal does not start with stale state.
		visitedP.clear();
		visitedT.clear();
	}
	
	private void idNetNodes(PetriNode node) {
		if (node instanceof Place) {
			Place place = (Place)node;
			place.setID(placeCnt);
			placeCnt++;
			visitedP.add(place);
			for (Transition post : place.getPostTrans())
				if (!visitedT.contains(post))
					idNetNodes(post);
		} else if (node instanceof Transition) {
			Transition tran = (Transition)node;
			tran.setID(tranCnt);
			tranCnt++;
			visitedT.add(tran);
			for (Place post : tran.getPostPlaces())
				if (!visitedP.contains(post))
					idNetNodes(post);
		}
	}
	
	/**
	 * get next marking after firing a transition
	 * @param mu
	 * @param firing
	 */
	public Marking nextMarking(Marking mu, Transition firing) {
		return mu.fire(firing);
	}
	
	/**
	 * get all enabled transitions in a specified marking
	 * @param mu
	 * @return
	 */
	public TransitionSet enabledTransitions(Marking mu) {
		return mu.enabeledTransitions();
	}
	
	/**
	 * get places in this petri net
	 * @return
	 */
	public PlaceSet getPlaces() {
		return places;
	}

	/**
	 * set places in this petri net
	 * @param places
	 */
	public void setPlaces(PlaceSet places) {
		this.places = places;
	}

	/**
	 * get transitions in this petri net
	 * @return
	 */
	public TransitionSet getTransitions() {
		return transitions;
	}

	/**
	 * set transitions in this petri net
	 * @param transitions
	 */
	public void setTransitions(TransitionSet transitions) {
		this.transitions = transitions;
	}

	/**
	 * get the name of this petri net
	 * @return
	 */
	public String getName() {
		return name;
	}

	/**
	 * set the name of the petri net
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}

	public int getMainActId() {
		// Unboxing throws NullPointerException while mainActId is still null, which is its
		// default.
		return mainActId;
	}

	public void setMainActId(int mainActId) {
		this.mainActId = mainActId;
	}

	public Marking getInitialMarking() {
		return initialMarking;
	}

	public void setInitialMarking(Marking initialMarking) {
		this.initialMarking = initialMarking;
	}
}
