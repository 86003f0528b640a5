package cn.edu.nju.seg.basis.servicenet;

import java.util.ArrayList;

/**
 * A service net is a Petri net generated from the activities of BPEL, which has unique {@code initialMarking}
 * and {@code finalMarking}.
 * A PN consists of {@code places} and {@code trnasitions}. {@code mainActId} indicates the
 * initial place of this SN.
 */
public class ServiceNet {
	/**
	 * name is the name of this Service Net
	 */
	protected String name = "";
	protected PlaceSet places = new PlaceSet();
	protected TransitionSet transitions = new TransitionSet();
	// the initial marking: the set of places which can be marked initially
	protected Marking initialMarking = new Marking();
	// the final marking: the set of places which can be marked finally
	protected Marking finalMarking = new Marking();
	protected Integer mainActId = null;

	public ServiceNet() {
	}

	/**
	 * Copies the name, places, transitions, initial marking and mainActId. Every edge is then
	 * rebuilt between this net's own nodes by looking them up by label, so labels must identify
	 * nodes uniquely within the net.
	 */
	public ServiceNet(ServiceNet pn) {
		this.name = pn.name;
		this.places = new PlaceSet(pn.getPlaces());
		this.transitions = new TransitionSet(pn.getTransitions());
		for (Place initp : pn.initialMarking) {
			this.initialMarking.add(this.places.findByLabel(initp.getLabel()));
		}
		this.mainActId = pn.mainActId;

		// rebuild the edges between the nodes of this net, matched by label
		for (Place pnp : pn.places) {
			for (Transition postt : pnp.getPostTrans()) {
				// Edges to transitions outside pn's own transition set are not carried over.
				if (!pn.getTransitions().contains(postt)) {
					continue;
				} else {
					Place p = this.places.findByLabel(pnp.getLabel());
					Transition t = this.transitions.findByLabel(postt.getLabel());
					p.addPostTransition(t);
					t.addPrePlace(p);
				}
			}
			for (Transition pret : pnp.getPreTrans()) {
				if (!pn.getTransitions().contains(pret)) {
					continue;
				} else {
					Place p = this.places.findByLabel(pnp.getLabel());
					Transition t = this.transitions.findByLabel(pret.getLabel());
					p.addPreTransition(t);
					t.addPostPlace(p);
				}
			}
		}
	}

	/**
	 * Traversal starts at the place marked "#<mainActId>initial" (for example "#3initial") so the
	 * main flow prints first. Places it never reaches are then walked in set order, so every place
	 * is covered.
	 */
	public String retrieveEdges() {
		String res = "";
		// visitedP and visitedT are shared by every traversal in this class, so each traversal
		// clears them first and none may start inside another.
		visitedP.clear();
		visitedT.clear();
		if (places.findByMark("#" + mainActId + "initial") != null)
			res += drawEdges(places.findByMark("#" + mainActId + "initial"));
		for (Place p : places) {
			if (!visitedP.contains(p))
				res += drawEdges(p);
		}
		return res;
	}

	public void addP2TEdge(Place place, Transition tran) {
		place.addPostTransition(tran);
		tran.addPrePlace(place);
	}

	public void addT2PEdge(Transition tran, Place place) {
		tran.addPostPlace(place);
		place.addPreTransition(tran);
	}

	public void connectTwoPlaces(Place p1, Transition t, Place p2) {
		addP2TEdge(p1, t);
		addT2PEdge(t, p2);
	}

	public void connectTwoTransitions(Transition t1, Place p, Transition t2) {
		addT2PEdge(t1, p);
		addP2TEdge(p, t2);
	}

	public void addPlaces(PlaceSet ps) {
		if (this.places == null)
			this.places = new PlaceSet();
		for (Place p : ps) {
			this.places.add(p);
		}
	}

	public void addTransitions(TransitionSet ts) {
		if (this.transitions == null)
			this.transitions = new TransitionSet();
		for (Transition t : ts) {
			this.transitions.add(t);
		}
	}

	// a DFS traverse algorithm to draw the net
	private ArrayList<Place> visitedP = new ArrayList<Place>();
	private ArrayList<Transition> visitedT = new ArrayList<Transition>();

	public String toString() {
		String res = "";
		res = "WS-BPEL Petri net: " + name + "\n" + places.size() + " Places; " + transitions.size() + " Transitions\n"
				+ places + "\n" + transitions;
		res += "\nEDGES: \n";
		visitedP.clear();
		visitedT.clear();
		if (places.findByMark("#" + mainActId + "initial") != null)
			res += drawEdges(places.findByMark("#" + mainActId + "initial"));
		for (Place p : places) {
			if (!visitedP.contains(p))
				res += drawEdges(p);
		}
		return res;
	}

	public String printEdges() {
		String res = retrieveEdges();
		System.out.println(res);
		return res;
	}

	/**
	 * The place is marked visited before any recursion, which ends the walk on cycles. Each
	 * outgoing edge prints once, and only unvisited transitions are descended into.
	 */
	private String drawEdges(Place place) {
		visitedP.add(place);
		String res = "";
		for (Transition tran : place.getPostTrans()) {
			res += "(p" + place.getID() + ") " + place.getLabel() + " ";
			if (place.getMark() != null)
				res += "(" + place.getMark() + ") ";
			res += " --> (t" + tran.getID() + ") " + tran.getLabel() + "\n";
			// The edge line is already written, so a transition already visited still shows as a
			// target without being printed again.
			if (!(visitedT.contains(tran))) {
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
			if (!(visitedP.contains(place))) {
				res += drawEdges(place);
			}
		}
		return res;
	}

	/*
	 * This section is for PNML draw
	 */
	public String drawPNML() {
		String pnml = "<pnml>\n<net id=\"" + name + "\" type=\"P/T net\">\n";

		int lastpos = 100;
		for (Place place : places) {

			pnml += "<place id=\"p" + place.getID() + "\">\n";
			pnml += "  <name value=\"" + place.getLabel() + "\" />\n";

			if (place.getMark() != null && !place.getMark().equals(""))
				pnml += "  <label value=\"" + place.getMark() + "\" />\n";

			pnml += "</place>\n";
			lastpos += 200;
		}

		lastpos = 100;
		for (Transition tran : transitions) {
			pnml += "<transition id=\"t" + tran.getID() + "\">\n";

			pnml += "  <name value=\"" + tran.getLabel() + "\" />\n";
			if (tran.getGuard() != null)
				pnml += "  <guard exp=\"" + replaceSymbols(tran.getGuard().getExpression()) + "\" />\n";
			if (tran.getValueAssignmentList() != null) {
				pnml += "  <assignments>\n";
				for (ValueAssignment va : tran.getValueAssignmentList()) {
					pnml += "    <assignment from=\"" + replaceSymbols(va.getFrom()) + "\" to=\"" + replaceSymbols(va.getTo()) + "\" />\n";
				}
				pnml += "  </assignments>\n";
			}

			if (tran.isAssociatingEvent()) {
				pnml += "  <event>\n    " + tran.getEventString() + "\n";
				pnml += "  </event>\n";
			}
			pnml += "</transition>\n";
			lastpos += 200;
		}

		// Arcs follow the same DFS order as retrieveEdges: first from the initial place, then from
		// unreached places.
		visitedP.clear();
		visitedT.clear();
		if (places.findByMark("#" + mainActId + "initial") != null)
			pnml += drawEdgesPNML(places.findByMark("#" + mainActId + "initial"));
		for (Place p : places) {
			if (!visitedP.contains(p))
				pnml += drawEdgesPNML(p);
		}
		pnml += "</net>\n" + "</pnml>\n";

		return pnml;
	}

	private String drawEdgesPNML(Place place) {
		String pnml = "";
		visitedP.add(place);
		for (Transition tran : place.getPostTrans()) {
			pnml += "<arc id=\"p" + place.getID() + " to t" + tran.getID() + "\" ";
			pnml += "source=\"p" + place.getID() + "\" target=\"t" + tran.getID() + "\" />\n";
			if (!visitedT.contains(tran)) {
				pnml += drawEdgesPNML(tran);
			}
		}
		return pnml;
	}

	private String drawEdgesPNML(Transition tran) {
		String pnml = "";
		visitedT.add(tran);
		for (Place place : tran.getPostPlaces()) {
			pnml += "<arc id=\"t" + tran.getID() + " to p" + place.getID() + "\" ";
			pnml += "source=\"t" + tran.getID() + "\" target=\"p" + place.getID() + "\" />\n";
			if (!visitedP.contains(place)) {
				pnml += drawEdgesPNML(place);
			}
		}
		return pnml;
	}

	/**
	 * Escapes '&', '"' and '<' for the attribute text. For example a<"b" becomes
	 * a&lt;&quot;b&quot;.
	 */
	private String replaceSymbols(String str) {
		String ret = str.replace("&", "&amp;").replace("\"", "&quot;");
		ret = ret.replace("<", "&lt;");
		return ret;
	}

	/*
	 * this section is for inserting a subnet into a transition or trickle a place
	 * as follows:
	 */
	public ServiceNet replacePlaceWithSubNet(Place place, SubNet sub) {
		if (!places.contains(place))
			return this;
		// first, add all the nodes to the main net "this".
		this.addPlaces(sub.getPlaces());
		this.addTransitions(sub.getTransitions());
		// then, link the subnet with main net by adding & deleting some edges
		TransitionSet origPres = place.getPreTrans();
		TransitionSet origPosts = place.getPostTrans();
		// init and fin are expected to be among sub's own places.
		Place init = sub.getInitialPlace(); // assure initp & finp are also contained in the sub's nodes
		Place fin = sub.getFinalPlace();
		// here, the replacing subnet will refer to the initp and finp in its own Petri
		// net
		if (origPres != null || origPres.size() != 0) {
			for (Transition pre : origPres) {
				pre.getPostPlaces().remove(place);
				pre.getPostPlaces().add(init);
			}
			// init's pre-transition set is replaced by the removed place's set, not merged with
			// it. fin's post set is handled the same way.
			init.setPreTrans(origPres);
		}
		if (origPosts != null || origPosts.size() != 0) {
			for (Transition post : origPosts) {
				post.getPrePlaces().remove(place);
				post.getPrePlaces().add(fin);
			}
			fin.setPostTrans(origPosts);
		}
		// remove place from main net "this"
		this.places.remove(place);
		return this;
	}

	// this method will insert the subnet into this net between up and down
	public ServiceNet insertNetBetweenTrans(SubNet sub, Transition up, Transition down) {
		this.addT2PEdge(up, sub.getInitialPlace());
		this.addP2TEdge(sub.getFinalPlace(), down);
		if (up.getPostPlaces() == null)
			up.setPostPlaces(new PlaceSet());
		if (down.getPrePlaces() == null)
			down.setPrePlaces(new PlaceSet());
		this.addPlaces(sub.getPlaces());
		this.addTransitions(sub.getTransitions());
		return this;
	}

	/*
	 * this section is for node id allocate, and marking update
	 */
	private int placeCnt = 0;
	private int tranCnt = 0;

	/**
	 * The algorithm starts from the initial marking, and uses DFS traverse of the
	 * Petri net nodes to set its id. NOTE!the net's initial place must be set before invoking this method!!!
	 */
	public void idNetNodes() {
		Place initp = this.places.findByMark("#" + mainActId + "initial");
		visitedP.clear();
		visitedT.clear();
		if (initp != null) {
			idNetNodes((PetriNode) initp);
		}
		for (Place place : places) {
			if (!visitedP.contains(place)) {
				idNetNodes((PetriNode) place);
			}
		}
		visitedP.clear();
		visitedT.clear();
	}

	/**
	 * A node's id is set and it is marked visited before its successors are numbered.
	 */
	private void idNetNodes(PetriNode node) {
		if (node instanceof Place) {
			Place place = (Place) node;
			place.setID(placeCnt++);
			visitedP.add(place);
			for (Transition post : place.getPostTrans()) {
				if (!visitedT.contains(post))
					idNetNodes((PetriNode) post);
			}
		} else if (node instanceof Transition) {
			Transition tran = (Transition) node;
			tran.setID(tranCnt++);
			visitedT.add(tran);
			for (Place post : tran.getPostPlaces()) {
				if (!visitedP.contains(post))
					idNetNodes((PetriNode) post);
			}
		}
	}

	/*
	 * below is the method used for firing a transition as well as generating a
	 * coverability graph (also reachability graph) of the service net
	 */
	public Marking nextMarking(Marking mu, Transition firing) {
		return mu.fire(firing);
	}

	public TransitionSet enabledTransitions(Marking mu) {
		return mu.enabeledTransitions();
	}

	/*
	 * below is the getter, setter of Petri Net
	 */
	public PlaceSet getPlaces() {
		return places;
	}

	public void setPlaces(PlaceSet places) {
		this.places = places;
	}

	public TransitionSet getTransitions() {
		return transitions;
	}

	public void setTransitions(TransitionSet transitions) {
		this.transitions = transitions;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * mainActId is an Integer that starts as null, so it must be set before this getter is called.
	 */
	public int getMainActId() {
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

	public Marking getFinalMarking() {
		return finalMarking;
	}

	public void setFinalMarking(Marking finalMarking) {
		this.finalMarking = finalMarking;
	}

}
