/*
 * Models an automaton over service-net TransitionEvents, with integer states, one initial state,
 * several final states and edges keyed by source state and event; a null event stands for an empty
 * move. convert runs a subset construction through emptyclosure and move to build a deterministic
 * copy. minimize refines a final/non-final split through partition and merges each resulting group
 * into one state. toString writes a sectioned text form that parse reads back. Every edge lookup
 * goes through findEdgeIden, which matches events by reference.
 */
package cn.edu.nju.seg.basis.extractor;

import cn.edu.nju.seg.basis.servicenet.Marking;
import cn.edu.nju.seg.basis.servicenet.PlaceSet;
import cn.edu.nju.seg.basis.servicenet.TransitionEvent;

import java.io.Serializable;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;

public class EventAutomatonBase implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * State ids; addState keeps them equal to their list position (0, 1, 2, ...), while parse adds
	 * whatever ids the text holds.
	 */
	protected ArrayList<Integer> stateids = new ArrayList<Integer>();
	protected ArrayList<TransitionEvent> events = new ArrayList<TransitionEvent>();
	protected Integer initialStateid; // one initial state
	protected ArrayList<Integer> finalStateids = new ArrayList<Integer>(); // multiple final states
	/**
	 * Maps a (source state, event) pair to the list of target states; a null event in the key is
	 * an empty move.
	 */
	protected HashMap<EdgeIden, ArrayList<Integer>> edges = new HashMap<EdgeIden, ArrayList<Integer>>();

	/**
	 * Marking attached to each state id, read by printLabels.
	 */
	protected HashMap<Integer, Marking> label = new HashMap<Integer, Marking>();

	/**
	 * add a new state
	 * 
	 * @return the id of new state
	 */
	public int addState() {
		// The new id is the current count, so a fresh automaton hands out 0, then 1, then 2;
		// minimize relies on this to make group index i equal state id i.
		int newStateId = stateids.size();
		if (stateids.add(newStateId))
			return newStateId;
		else
			return -1;
	}

	/**
	 * return nextstates from state
	 * 
	 * @param fromid
	 * @param ev the event, null for the empty event
	 * @return the next states, or null if there is no such edge
	 */
	public ArrayList<Integer> nextStates(int fromid, TransitionEvent ev) {
		EdgeIden edid = findEdgeIden(fromid, ev);
		return edges.get(edid);
	}

	/**
	 * adds newStateId to the next states of fromid on ev
	 *
	 * @param fromid
	 * @param ev
	 * @param newStateId
	 * @return newStateId
	 */
	public int addNextState(int fromid, TransitionEvent ev, int newStateId) {
		// The target list is appended in place and duplicates are not checked, so adding the same
		// target twice lists it twice.
		EdgeIden edid = findEdgeIden(fromid, ev);
		if (edid != null) {
			ArrayList<Integer> nextStates = edges.get(edid);
			nextStates.add(newStateId);
			edges.put(edid, nextStates);
		} else {
			// First edge for this source and event: create a key and a one-element target list.
			edid = new EdgeIden(fromid, ev);
			ArrayList<Integer> nextStates = new ArrayList<Integer>();
			nextStates.add(newStateId);
			edges.put(edid, nextStates);
		}
		return newStateId;
	}

	/**
	 * Removes the first occurrence of toid from the edge's target list and returns toid, or -1 if
	 * there is no such edge or toid is not among its targets.
	 */
	public int removeNextState(int fromid, TransitionEvent ev, int toid) {
		int remid = 0;
		EdgeIden edid = findEdgeIden(fromid, ev);
		if (edid != null && edges.get(edid).contains(toid)) {
			for (remid = 0; remid < edges.get(edid).size(); remid++) {
				if (edges.get(edid).get(remid) == toid)
					break;
			}
			edges.get(edid).remove(remid);
		} else
			return -1;
		return toid;
	}

	protected boolean addFinalState(int state) {
		return finalStateids.add(state);
	}

	/**
	 * Linear scan over all keys; events are compared with ==, so an equal but distinct
	 * TransitionEvent instance finds no edge, and null matches only null.
	 */
	protected EdgeIden findEdgeIden(int fromid, TransitionEvent ev) {
		for (EdgeIden ei : edges.keySet()) {
			if (ei.fromid == fromid && ei.event == ev)
				return ei;
		}
		return null;
	}

	/**
	 * Convert this automaton to a deterministic automaton
	 * 
	 * @return the deterministic automaton
	 */
	public EventAutomatonBase convert() {
		EventAutomatonBase D = new EventAutomatonBase();
		D.events.addAll(this.events);
		// ArrayList.remove(Object) drops only the first null, so the deterministic automaton's
		// event list no longer holds the empty event.
		D.events.remove(null);

		// Maps each subset of original states, as a list, to its state id in D; lists compare by
		// contents and order.
		HashMap<ArrayList<Integer>, Integer> dstates = new HashMap<ArrayList<Integer>, Integer>();
		int newinit = D.addState();
		D.initialStateid = newinit;
		// The new initial state stands for everything reachable from the old initial state by
		// empty moves alone.
		ArrayList<Integer> initkey = emptyclosure(this.initialStateid);
		dstates.put(initkey, newinit);

		ArrayList<ArrayList<Integer>> unmarked = new ArrayList<ArrayList<Integer>>(dstates.keySet());
		ArrayList<ArrayList<Integer>> adds = new ArrayList<ArrayList<Integer>>();
		// Worklist loop: each pass expands the subsets found in the previous pass and collects
		// newly seen subsets into adds for the next pass, stopping when a pass finds none.
		do {
			for (ArrayList<Integer> S : unmarked) {
				int from = dstates.get(S);
				for (TransitionEvent e : events) {
					if (e == null)
						continue;
					ArrayList<Integer> moveto = move(S, e);
					ArrayList<Integer> ustates = emptyclosure(moveto);
					// An event that leads nowhere from this subset gets no edge in D.
					if (ustates == null || ustates.isEmpty())
						continue;
					if (!dstates.containsKey(ustates)) {
						int snew = D.addState();
						dstates.put(ustates, snew);
						if (!adds.contains(ustates))
							adds.add(ustates);
					}
					int to = dstates.get(ustates);
					D.addNextState(from, e, to);
				}
			}
			unmarked.clear();
			unmarked.addAll(adds);
			adds.clear();
		} while (!unmarked.isEmpty());

		// A D state is final when its subset contains any original final state; the key is found
		// by scanning dstates for the entry whose value is sd.
		for (int sd : D.stateids) {
			ArrayList<Integer> key = null;
			for (ArrayList<Integer> k : dstates.keySet()) {
				if (dstates.get(k) == sd) {
					key = k;
					break;
				}
			}
			boolean containfinal = false;
			for (int sf : finalStateids) {
				if (key.contains(sf)) {
					containfinal = true;
					break;
				}
			}
			if (containfinal) {
				D.addFinalState(sd);
			}
		}

		return D;
	}

	/**
	 * @return a minimized automaton of this automaton, built by partition refinement
	 */
	public EventAutomatonBase minimize() {
		// Starts from two groups, non-final and final states, leaving out an empty group so
		// partition never sees one.
		ArrayList<Integer> nonfinals = new ArrayList<Integer>(this.stateids);
		nonfinals.removeAll(this.finalStateids);
		ArrayList<ArrayList<Integer>> curpartition = new ArrayList<ArrayList<Integer>>();
		if (!nonfinals.isEmpty())
			curpartition.add(nonfinals);
		if (!this.finalStateids.isEmpty())
			curpartition.add(new ArrayList<Integer>(this.finalStateids));

		ArrayList<ArrayList<Integer>> newpartition = partition(curpartition);

		EventAutomatonBase minaut = new EventAutomatonBase();
		minaut.events.addAll(this.events);

		// One new state per group; because minaut is fresh, the state made for group i has id i.
		for (int i = 0; i < newpartition.size(); i++) {
			int smin = minaut.addState();
			if (newpartition.get(i).contains(this.initialStateid))
				minaut.initialStateid = smin;
			for (int sf : finalStateids) {
				if (newpartition.get(i).contains(sf)) {
					minaut.addFinalState(smin);
					break;
				}
			}
		}

		// Each original edge s --e--> next becomes an edge from s's group to next's group; every
		// member of a group contributes its edges.
		for (int i = 0; i < newpartition.size(); i++) {
			for (int s : newpartition.get(i)) {
				for (TransitionEvent e : minaut.events) {
					ArrayList<Integer> nexts = this.nextStates(s, e);
					if (nexts == null || nexts.isEmpty())
						continue;
					for (int next : nexts) {
						for (int j = 0; j < newpartition.size(); j++) {
							if (newpartition.get(j).contains(next)) {
								minaut.addNextState(i, e, j);
							}
						}
					}
				}
			}
		}

		return minaut;
	}

	/**
	 * Repeatedly splits every group by the successor groups of its states over all events; states
	 * that agree stay together. The loop stops once a pass splits no group.
	 */
	private ArrayList<ArrayList<Integer>> partition(ArrayList<ArrayList<Integer>> curpart) {
		// Works on a copy of the list, so the caller's outer list is not changed.
		ArrayList<ArrayList<Integer>> newpart = new ArrayList<ArrayList<Integer>>(curpart);
		int oldsize;
		do {
			oldsize = newpart.size();
			ArrayList<ArrayList<Integer>> nextpart = new ArrayList<ArrayList<Integer>>();
			for (ArrayList<Integer> grp : newpart) {
				// pair: <successor group per event (-1: no edge), states of grp with it>
				HashMap<ArrayList<Integer>, ArrayList<Integer>> sigmap = new HashMap<ArrayList<Integer>, ArrayList<Integer>>();
				for (int s : grp) {
					// The signature holds one entry per event in events order.
					ArrayList<Integer> sig = new ArrayList<Integer>();
					for (TransitionEvent e : events) {
						ArrayList<Integer> nexts = this.nextStates(s, e);
						// -1 means no edge on this event; -2 stays only if no single group
						// contains all successors; otherwise the last group index found is used.
						// Example: with groups [[0,1],[2]], state 0 going to 2 on e gets [1] and
						// state 1 with no edge gets [-1], so the group splits into [0] and [1].
						int mapgrpid = (nexts == null) ? -1 : -2;
						for (int gi = 0; nexts != null && gi < newpart.size(); gi++) {
							if (newpart.get(gi).containsAll(nexts))
								mapgrpid = gi;
						}
						sig.add(mapgrpid);
					}
					// New groups are appended in the order their first state is met, and every
					// state of grp lands in exactly one of them.
					if (!sigmap.containsKey(sig)) {
						sigmap.put(sig, new ArrayList<Integer>());
						nextpart.add(sigmap.get(sig));
					}
					sigmap.get(sig).add(s);
				}
			}
			newpart = nextpart;
		} while (newpart.size() != oldsize);
		return newpart;
	}

	/**
	 * Closure of a single state, wrapped as a one-element list.
	 */
	private ArrayList<Integer> emptyclosure(int s) {
		ArrayList<Integer> S = new ArrayList<Integer>();
		S.add(s);
		return emptyclosure(S);
	}

	/**
	 * Depth-first search along null-event edges. The result starts as a copy of S and each newly
	 * reached state is added once and pushed to be expanded. Example: with 0 --empty--> 1
	 * --empty--> 2, the closure of [0] is [0, 1, 2].
	 */
	private ArrayList<Integer> emptyclosure(ArrayList<Integer> S) {
		ArrayDeque<Integer> stack = new ArrayDeque<Integer>();
		for (int s : S)
			stack.push(s);
		ArrayList<Integer> ret = new ArrayList<Integer>(S);
		while (!stack.isEmpty()) {
			int s = stack.pop();
			ArrayList<Integer> emptynexts = nextStates(s, null);
			if (emptynexts == null || emptynexts.isEmpty())
				continue;
			for (int u : emptynexts) {
				if (!ret.contains(u)) {
					ret.add(u);
					stack.push(u);
				}
			}
		}
		return ret;
	}

	/**
	 * Union of the e-successors of all states in S, without duplicates, in the order first met;
	 * states with no e edge add nothing.
	 */
	private ArrayList<Integer> move(ArrayList<Integer> S, TransitionEvent e) {
		ArrayList<Integer> ret = new ArrayList<Integer>();
		for (int s : S) {
			ArrayList<Integer> nexts = nextStates(s, e);
			if (nexts == null)
				continue;
			for (int next : nexts) {
				if (!ret.contains(next))
					ret.add(next);
			}
		}
		return ret;
	}

	/**
	 * Section and marker words shared by toString and parse; changing one changes both the written
	 * and the accepted format.
	 */
	public static String STATES_RESWD = "(STATES)";
	public static String INITST_RESWD = "(INITIAL)";
	public static String FINALST_RESWD = "(FINAL)";
	public static String EVENTS_RESWD = "(EVENTS)";
	public static String EMPTYEV_RESWD = "(EMPTY)";
	public static String EDGES_RESWD = "EDGES";

	@Override
	public String toString() {
		// The Object header line comes first; parse skips it because it searches for the section
		// words.
		String ret = super.toString() + "\n";
		ret += STATES_RESWD + "\n";
		for (int i = 0; i < stateids.size(); i++) {
			int sid = stateids.get(i);
			// A state is written as its id followed by its markers, e.g. "0(INITIAL), 1(FINAL);".
			ret += Integer.toString(sid);
			if (this.initialStateid == sid) {
				ret += INITST_RESWD;
			}
			// final state
			if (finalStateids != null && finalStateids.contains(sid))
				ret += FINALST_RESWD;
			if (i < stateids.size() - 1)
				ret += ", ";
		}
		ret += ";\n";

		// write all events
		ret += "\n" + EVENTS_RESWD + "\n";
		for (int i = 0; i < this.events.size(); i++) {
			if (this.events.get(i) == null) {
				ret += EMPTYEV_RESWD;
			} else {
				ret += this.events.get(i);
			}
			if (i < this.events.size() - 1)
				ret += ",\n";
		}
		ret += ";\n";

		// write all edges
		ret += "\n" + EDGES_RESWD + "\n";
		// Each state is written as its id, then one "\n:: event >>> t1 & t2" part per event with
		// targets, and states are separated by commas; parse splits on these same tokens.
		for (int i = 0; i < this.stateids.size(); i++) {
			int sid = this.stateids.get(i);
			ret += "\n" + sid;
			for (int j = 0; j < this.events.size(); j++) {
				ArrayList<Integer> nextStates = this.nextStates(sid, this.events.get(j));
				if (nextStates == null || nextStates.isEmpty())
					continue;
				if (this.events.get(j) == null)
					ret += "\n:: " + EMPTYEV_RESWD + " >>> ";
				else
					ret += "\n:: " + this.events.get(j) + " >>> ";
				for (int ni = 0; ni < nextStates.size(); ni++) {
					ret += nextStates.get(ni);
					if (ni < nextStates.size() - 1)
						ret += " & ";
				}
			}
			if (i < this.stateids.size() - 1)
				ret += ",";
		}
		ret += ";\n";
		return ret;
	}

	/**
	 * Renders the edges reachable from src as text, naming events by their index
	 * 
	 * @param src
	 * @return the rendered text
	 */
	protected String drawAutomaton(int src) {
		// Lists src's edges with events named by their index, then renders each distinct successor
		// the same way in turn.
		String ret = src + "\n  ";
		ArrayList<Integer> allnexts = new ArrayList<Integer>();
		for (int i = 0; i < this.events.size(); i++) {
			ArrayList<Integer> nextStates = this.nextStates(src, this.events.get(i));
			if (nextStates == null || nextStates.isEmpty())
				continue;
			else {
				ret += "--e" + i + "-->";
				for (int next : nextStates) {
					if (!allnexts.contains(next)) {
						allnexts.add(next);
					}
					ret += " " + next;
				}
				ret += "\n  ";
			}
		}

		for (int next : allnexts) {
			ret += "\n" + drawAutomaton(next);
		}
		return ret;
	}

	/**
	 * return all the labels of this automaton
	 * 
	 * @return one line per state with the ids of its label
	 */
	public String printLabels() {
		String ret = "\n";
		for (int s : this.stateids) {
			// Every state id must have an entry in label, because the Marking found there is
			// dereferenced.
			ret += "L(" + s + ") = " + this.label.get(s).printOnlyIDs() + "\n";
		}
		return ret;
	}

	/**
	 * Rebuild an EventAutomaton from its string documentation.
	 * 
	 * @param str the doc of an event automaton
	 * @return an eventautomaton
	 */
	public static EventAutomatonBase parse(String str) {

		// Each section runs from its word to the next ';', and each search starts after the
		// previous section's end, so the sections must appear in the order STATES, EVENTS, EDGES.
		int start = str.indexOf(STATES_RESWD) + STATES_RESWD.length(), end = str.indexOf(";", start);
		String statesstr = str.substring(start, end).trim();

		start = str.indexOf(EVENTS_RESWD, end) + EVENTS_RESWD.length();
		end = str.indexOf(";", start);
		String eventsstr = str.substring(start, end).trim();

		start = str.indexOf(EDGES_RESWD, end) + EDGES_RESWD.length();
		end = str.indexOf(";", start);
		String edgesstr = str.substring(start, end).trim();

		EventAutomatonBase aut = new EventAutomatonBase();
		String[] splitsts = statesstr.split(",");
		int cnt = 0;
		for (String split : splitsts) {
			// The state id is the text before whichever marker comes first, or the whole piece if
			// neither is present.
			int initresind = split.indexOf(INITST_RESWD), finalresind = split.indexOf(FINALST_RESWD);
			int stateend;
			if (initresind != -1 && finalresind != -1)
				stateend = Math.min(initresind, finalresind);
			else if (finalresind != -1 && initresind == -1)
				stateend = finalresind;
			else if (initresind != -1 && finalresind == -1)
				stateend = initresind;
			else
				stateend = split.length();
			cnt++;
			int s = Integer.valueOf(split.substring(0, stateend).trim());
			aut.stateids.add(s);
			if (initresind > -1)
				aut.initialStateid = s;
			if (finalresind > -1)
				aut.finalStateids.add(s);
		}

		String[] splitevs = eventsstr.split(",");
		for (String split : splitevs) {
			TransitionEvent e;
			if (split.trim().equals(EMPTYEV_RESWD)) {
				e = null;
			} else {
				// A leading "?" marks a receive event; the remaining fields are cut out between
				// the [[PL]], [[PT]], [[OP]] and [[MSG]] tags, which must appear in that order.
				boolean isReceive = split.trim().startsWith("?");
				String pl = split.substring(split.indexOf("[[PL]]") + 6, split.indexOf(".[[PT]]"));
				String pt = split.substring(split.indexOf("[[PT]]") + 6, split.indexOf(".[[OP]]"));
				String op = split.substring(split.indexOf("[[OP]]") + 6, split.indexOf(".[[MSG]]"));
				String msg = split.substring(split.indexOf("[[MSG]]") + 7);
				e = new TransitionEvent(pl, pt, op, isReceive);
				e.setMessage(msg);
			}
			aut.events.add(e);
		}

		String[] splitedges = edgesstr.split(",");
		for (String split : splitedges) {
			// The first piece is the source id; each later piece is "event >>> targets".
			String[] edsplit = split.split("::");
			int from = Integer.valueOf(edsplit[0].trim());
			for (int k = 1; k < edsplit.length; k++) {
				String evstr = edsplit[k].substring(0, edsplit[k].indexOf(">>>")).trim();
				TransitionEvent ev = null;
				// The edge event is resolved to the instance already in aut.events by comparing
				// toString text, so the edge key holds that same object, which findEdgeIden
				// requires because it matches by reference.
				for (TransitionEvent e : aut.events) {
					if (e != null && e.toString().equals(evstr)) {
						ev = e;
						break;
					}
				}
				// Any text that is neither a known event nor the empty marker makes the parse fail.
				if (!evstr.equals(EMPTYEV_RESWD) && ev == null) {
					System.err.println("NO MATCHED EVENT");
					throw new IllegalArgumentException("NO MATCHED EVENT");
				}
				String nextsstr = edsplit[k].trim().substring(edsplit[k].indexOf(">>>") + 3);
				for (String nextsplit : nextsstr.split("&")) {
					// One edge entry per target separated by "&".
					aut.addNextState(from, ev, Integer.valueOf(nextsplit.trim()));
				}
			}
		}
		return aut;
	}

	// getters and setters

	public ArrayList<Integer> getStates() {
		return stateids;
	}

	public void setStates(ArrayList<Integer> stateids) {
		this.stateids = stateids;
	}

	public ArrayList<TransitionEvent> getEvents() {
		return events;
	}

	public void setEvents(ArrayList<TransitionEvent> events) {
		this.events = events;
	}

	public Integer getInitialState() {
		return initialStateid;
	}

	public void setInitialState(Integer initialStateid) {
		this.initialStateid = initialStateid;
	}

	public ArrayList<Integer> getFinalStates() {
		return finalStateids;
	}

	public void setFinalStates(ArrayList<Integer> finalStateids) {
		this.finalStateids = finalStateids;
	}

}
