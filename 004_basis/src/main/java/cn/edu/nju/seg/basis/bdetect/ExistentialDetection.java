package cn.edu.nju.seg.basis.bdetect;

import cn.edu.nju.seg.basis.sd.SDEvent;
import cn.edu.nju.seg.basis.sd.SequenceDiagram;
import cn.edu.nju.seg.basis.servicenet.Marking;
import cn.edu.nju.seg.basis.servicenet.Place;
import cn.edu.nju.seg.basis.servicenet.PlaceSet;
import cn.edu.nju.seg.basis.servicenet.ServiceNet;
import cn.edu.nju.seg.basis.servicenet.Transition;
import cn.edu.nju.seg.basis.servicenet.TransitionSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * This class implements the most basic existential detection algorithm.
 * The algorithm is illustrated in Algorithm 1.
 * After algorithm is invoked, attributes of {@link AbsDetection} are set.
 *
 */
public class ExistentialDetection extends AbsDetection {
	/**
	 * @param net Service-oriented Petri net to be checked
	 * @param sd Sequence diagram whose image file is searched.
	 */
	public ExistentialDetection(ServiceNet net, SequenceDiagram sd) {
		this.snet = net;
		this.sd1 = sd;
	}
	
	private Place finalplace = null;

	/**
	 * Invoke the detection algorithm. The final place is set for convenience.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void detect() {
		// Only the first place of the final marking is kept; the end-of-path check in the
		// recursive search looks it up by label in the tail marking.
		if (snet.getFinalMarking() != null && !snet.getFinalMarking().isEmpty())
			finalplace = snet.getFinalMarking().iterator().next();
		NetPath path = new NetPath();
		// The marking sequence starts with the initial marking, so marking index k is the state
		// before the k-th concurrent step.
		CheckMarking init_mu = new CheckMarking(snet.getInitialMarking());
		// Line 1
		path.getMarkingSequence().attach(init_mu);	
		totalMarking = 1;
		// Initiate i(e) for each event
		for (SDEvent sdev : sd1.getSDEvents().values())
			sdEventsInCnt.put(sdev, 0);
		// Line 2
		Collection<SDEvent> rootevs = getRootEvents(sd1);
		// Line 3
		detect(path,rootevs);
	}
	
	/**
	 * i(e) per event: how many predecessors of e have been consumed so far. An event is ready once
	 * this count reaches its in-degree. The map is shared by the whole recursive search and is
	 * reset whenever a new image search restarts.
	 */
	private HashMap<SDEvent,Integer> sdEventsInCnt = new HashMap<SDEvent,Integer>();
	
	/**
	 * Recursive function to search not yet search composite image. 
	 * Line 4 - 31 of Algorithm 2.
	 * @param prefix Maximum not yet search prefix path
	 * @param events_p Set of events which map to the transitions following path
	 */
	@SuppressWarnings("unchecked")
	private void detect(NetPath prefix, Collection<SDEvent> events_p) {
		if (prefix == null
				|| prefix.getMarkingSequence() == null
				|| prefix.getMarkingSequence().isEmpty())
			return;	// Branch 1
		// With a null match event this only advances events of other processes whose counts are
		// already satisfied, so events_p holds what the current step may match.
		nextEventsAndCheckMatch(events_p, null);	
		// Remark events_p to events in this step
		Marking mu = prefix.getTailMarking();
		// Line 6
		ArrayList<TransitionSet> enabledCTs = enabledConTranSatDelta(prefix, sd1, events_p);	
		// Line 7
		for (TransitionSet ct : enabledCTs) {
			HashMap<SDEvent,Integer> savedCnt = new HashMap<SDEvent,Integer>(sdEventsInCnt);
			// Line 9
			NetPath newpath = new NetPath(prefix);	
			// Line 10
			newpath.getConTranSequence().attach(ct);	
			totalConTran++;
			// Line 11
			SDEvent mapEvent = null;	// mapping from the firing concurrent transitions
			Transition singletonTran = null;
			if (ct != null && ct.size() == 1) {	// Firing concurrent transitions
				singletonTran = ct.iterator().next();
				mapEvent = mappingToSDEvent(singletonTran, sd1);
			}
			// Only a step that fires exactly one transition can match an event. A step firing
			// several transitions is always treated as internal progress (Branch 4).
			if (mapEvent != null && events_p.contains(mapEvent)) {	// Branch 3
				// The image indices refer to positions in the marking sequence, with -1 meaning
				// unset. The start is recorded before recursing so that deeper calls see an image
				// in progress.
				if (imStartInd == -1 && imEndInd == -1)
					imStartInd = prefix.getMarkingSequence().size()-1;
				// Record match and find next events
				// Line 17 - 19
				ArrayList<SDEvent> nextevs = new ArrayList<SDEvent>(events_p);
				nextEventsAndCheckMatch(nextevs, mapEvent);
				nextEventsAndCheckMatch(nextevs, null);	// advance the partners' events that follow
				if (nextevs == null || nextevs.isEmpty())	// Match complete
					if (imEndInd == -1 && imStartInd > -1)
						imEndInd = prefix.getMarkingSequence().size()-1;
				// Line 20
				Marking muprime = mu.fire(ct);	
				// Line 21
				newpath.attach(muprime);	
				// Line 22
				detect(newpath, nextevs);	
				// The image began at this step. After that branch is explored, the start is
				// cleared and the counters are reset, and the same new path is searched again from
				// the root events. This finds images that start later on the path.
				if (imStartInd == prefix.getMarkingSequence().size()-1) {	// Restart of FCD
					imStartInd = -1;
					// Reset i(e) of each event
					for (SDEvent sdev : sd1.getSDEvents().values())
						sdEventsInCnt.put(sdev, 0);
					// Line 25
					Collection<SDEvent> rootevs = getRootEvents(sd1);
					nextEventsAndCheckMatch(rootevs, null);		
					// Line 26
					detect(newpath, rootevs);					
				}
				// Backtracking: the end index is cleared only by the call level that set it, so
				// sibling branches start without it.
				if (imEndInd == prefix.getMarkingSequence().size()-1)
					imEndInd = -1;
			}
			else {	// Branch 4
				Marking muprime = mu.fire(ct);	// Line 29
				totalMarking++;
				newpath.attach(muprime);	// Line 30
				detect(newpath, events_p);		// Line 31
			}
			sdEventsInCnt.clear();
			sdEventsInCnt.putAll(savedCnt);
		}
		// Line 32
		if (imStartInd > -1 && imEndInd > -1 && finalplace != null && (mu.findByLabel(finalplace.getLabel()) != null))
			recordAfterSuccess(prefix);
	}
	
	/**
	 * Update i(e) of each event and the input events list. Events in input list
	 * for which i(e) equals their in degree "e.inDeg" are removed from list.
	 * 
	 * <p>For example, if an event's "e.inDeg" is 4, then after four successive calls
	 * of this function, elements in this list for this event are removed.
	 * 
	 * <p>Notes: If matchEvent param is not null, then return true only if the 
	 * match of {@code matchEvent} is successful, otherwise return "false".
	 * 
	 * @param ev2s Input events list. Matched events are removed from this list 
	 * 
	 * @param matchEvent indicates which event is matched to fired concurrent transitions.
	 * 
	 * @return Return whether the match is successful or not if {@code matchEvent}
	 * is not null.
	 */
	@SuppressWarnings("unchecked")
	private boolean nextEventsAndCheckMatch(Collection<SDEvent> ev2s, SDEvent matchEvent) {
		// "cntstr" is used for debug
		String cntstr = "";
		for (int i = 0; i < sdEventsInCnt.size(); i++)
			cntstr += i + "=>" + sdEventsInCnt.get(sd1.getSDEvent(i)) + "\n";
		
		if (ev2s == null || ev2s.isEmpty())
			return false;	// Branch 1
		else {	
			boolean matched = false;
			ArrayList<SDEvent> rempending = new ArrayList<SDEvent>();
			ArrayList<SDEvent> addpending = new ArrayList<SDEvent>();
			boolean changed = false;	// indicate whether "ev2s" is changed
			for (SDEvent ev : ev2s) {
				if (sd1.isThisProcessEvent(ev) && !ev.equals(matchEvent))	// Branch 2
					continue;	// This event's corresponding transitions are internal transitions.
				// The test is >= rather than ==. An event with in-degree 0, such as a root, is
				// ready as soon as it is pending.
				if (sdEventsInCnt.get(ev).intValue() >= ev.getInDegree()) {
					if (matchEvent != null && ev.equals(matchEvent)) {
						matchEvent = null;
						matched = true;
					}
					rempending.add(ev);
					// Each ready event adds one to every successor's count. For example, a
					// successor with in-degree 2 becomes ready only after both of its predecessors
					// have been consumed.
					for (SDEvent next : sd1.getNextEvents(ev)) {
						sdEventsInCnt.put(next, sdEventsInCnt.get(next)+1);
						if (!addpending.contains(next))			// Line 17
							addpending.add(next);
					}	// for (next : next-events of ev)
					changed = true;
				}	// if (i(ev) >= ev.inDeg)
			}	// for (ev : ev2s)
			// Removals and additions are deferred until the loop ends, because changing ev2s while
			// iterating over it would fail.
			for (SDEvent rem : rempending)
				ev2s.remove(rem);
			for (SDEvent add : addpending)	// Add new pending events
				if (!ev2s.contains(add))
					ev2s.add(add);
			// Newly added successors may already be ready, so the update repeats until nothing
			// changes. An unmatched matchEvent is passed on so it can still match in a later wave.
			if (changed) {
				if (!matched)
					if (!nextEventsAndCheckMatch(ev2s, matchEvent))
						return false;
				return true;	// This is useful for recursive process
			}
			else
				return matched;
		}
	}	// End nextEventsAndCheckMatch()
	
	/**
	 * Return the enabled concurrent transitions for a certain marking in {@code snet}.
	 * The concurrent transitions represent the assigned sequence diagram {@code sd}
	 * of the given business process.
 	 *
	 * @param mu a reachable marking
	 * @param sd Sequence diagram assigned to the business process
	 * @return a set of enabled concurrent transitions
	 */
	private ArrayList<TransitionSet> enalbedConTrans(Marking mu, SequenceDiagram sd) {
		if (mu == null)
			return null;
		ArrayList<TransitionSet> contrans = new ArrayList<TransitionSet>();
		TransitionSet enables = mu.enabeledTransitions();	// Line 2
		if (enables == null || enables.isEmpty())
			return contrans;	// Branch 1
		// Produce non-empty power set of enabled transitions
		int size = (int) Math.pow(2, enables.size());
		for (int i = 1; i < size; i++) {
			String bin = Integer.toString(i, 2);
			// Zero-padding keeps position j aligned with enables.get(j). For example, i=5 with 4
			// enabled transitions gives "0101", which selects indices 1 and 3.
			while (bin.length() < enables.size())
				bin = "0" + bin;
			TransitionSet thisComb = new TransitionSet();
			// Singletons are always kept. A combination of two or more transitions is dropped if
			// any two share a pre-place, or if any member maps to an event.
			if (moreone(bin) && conflictingComb(bin, enables))
				continue;
			boolean valid = true;
			for (int j = 0; j < enables.size(); j++)
				if (bin.charAt(j) == '1') {
					if (moreone(bin) && mappingToSDEvent(enables.get(j), sd1) != null) {
						valid = false;
						break;
					} else
						thisComb.add(enables.get(j));
				}
			if (valid)
				contrans.add(thisComb);
		} // for {i}
		return contrans;
	}  // enabledConTrans()
	
	/**
	 * Check whether there are transitions (represented by 1s in binary number) in 
	 * {@code ts} are conflicted, that is to say their preset have common places.
	 * @param bin
	 * @param ts
	 * @return
	 */
	private boolean conflictingComb(String bin, TransitionSet ts) {
		for (int i = 0; i < ts.size(); i++)
			if (bin.charAt(i) != '0') {
				Transition t = ts.get(i);
				for (int j = i+1; j < ts.size(); j++)	// Line 11 - 12
					if (bin.charAt(j) != '0') {
						Transition tj = ts.get(j);
						PlaceSet prets = t.getPrePlaces();
						PlaceSet prejs = tj.getPrePlaces();
						for (Place pret : prets) {
							// Pre-places are compared by label, not by identity.
							if (prejs.findByLabel(pret.getLabel()) != null)
								return true;
						}
					}	// if (bin.charAt(j)...
			}	// if (bin.charAt(i)...
		return false;
	}
	
	/**
	 * Check whether there exists more than one 1s in {@code bin}
	 * @param bin
	 * @return True if there exists more than one 1s in {@code bin}
	 * False if there exists 0 or only one 1s in {@code bin}
	 */
	private boolean moreone(String bin) {
		// Assume the length of "bin" is equal to transition set length
		int cnt = 0;
		for (int i = 0; i < bin.length(); i++) {
			if (bin.charAt(i) == '1')
				cnt++;
			if (cnt > 1)
				return true;
		}
		return false;
	}
	
	/**
	 * Find enabled concurrent transitions by "path" in net satisfying 
	 * "delta" and "i(e)" for "e" an event in "evs". Conditions for a transition 
	 * list in this algorithm:
	 * <ol>
	 * <li>Only those transitions fired under the assigned sequence diagram which have 
	 * {@code sdEventsInCnt} in the tail path after the last composite image
	 * satisfying "delta" and {@code sdEventsInCnt} less than {@code inDeg} are listed;</li>
	 * <li>Only those transitions fired continuously in suffix path after the last 
	 * composite image satisfying "delta" and {@code sdEventsInCnt} less than {@code inDeg} 
	 * are listed;</li>
	 * <li>For those transitions which do not fire in the assigned request sequence 
	 * diagram, only those in the tail satisfying "delta" are listed.</li>
	 * </ol>
	 * <p>"evs" is the set of events which have not been processed in this algorithm. 
	 * It is adopted as parameter for satisfying condition 3.
	 * <p>Notes that the argument "sd" should be the assigned request sequence diagram 
	 * which is the same as {@code this.sd1}.
	 * @param path
	 * @param sd
	 * @return
	 */
	private ArrayList<TransitionSet> enabledConTranSatDelta(NetPath path, SequenceDiagram sd, Collection<SDEvent> evs) {
		if (path == null 
				|| path.getMarkingSequence() == null
				|| path.getMarkingSequence().isEmpty())
			return null;
		ArrayList<TransitionSet> rets = new ArrayList<TransitionSet>();	// return value
		Marking mu = path.getTailMarking();
		// With no events to match, all enabled transitions are returned as a single combination.
		if (sd == null || sd.getSDEvents() == null || sd.getSDEvents().isEmpty()) {
			rets.add(mu.enabeledTransitions());
			return rets;
		}
		rets = enalbedConTrans(mu, sd);	// Line 2
		ArrayList<TransitionSet> remcts = new ArrayList<TransitionSet>();
		for (TransitionSet ct : rets) {
			// Postcondition satisfaction when there exists a suffix path
			// Line 5
			if (imStartInd == -1 || imEndInd > -1) {	
				int startind = 0;	// Start with initial marking
				if (imEndInd > -1)
					startind = imEndInd + 1;
				
				TransitionSet rems = new TransitionSet();
				// Check 3. Return false if a member ends overall
				// Line 6
				if (ct.size() == 1 && mappingToSDEvent(ct.get(0), sd1) != null
						&& hasExactImageSuffix(path, ct.get(0), startind)) {
					remcts.add(ct);
					continue;
				}	// if (condition 3)
				// Check 1. Return false if the preset of a transition is also 
				// in the preset of another in this combination.
				// Line 8
				nextTran:
				for (Transition t : ct) {
					int cnt = 0;
					// Line 7
					for (int i = path.getConTranSequence().size()-1; i>=startind; i--) {
						boolean repeat = false;
						for (Transition ti : path.getConTranSequence().get(i)) {
							PlaceSet pret = t.getPrePlaces();
							PlaceSet prei = ti.getPrePlaces();
							for (Place pi : prei) {
								if (pret.contains(pi)) {
									cnt++;
									if (cnt > 1) {
										repeat = true;
										rems.add(t);
										break;
									}
								}
							}	// for (Place pi : prei)
							if (repeat)
								break;
						}	// for (ti : path.getConTranSequence())
						if (repeat)
							continue nextTran;
					}	// for (i)
					// Line 12
					// Only check whether ti is disabled in all steps outside the 
					// latest image
					if (mappingToSDEvent(t, sd1) == null) {
						boolean exists = false;
						for (int i = path.getConTranSequence().size()-1; i>=0; i--) {
							if (i <= imEndInd && i > imStartInd)	
								continue;
							Marking mui = path.getMarking(i);
							if (mui.enabeledTransitions().findByLabel(t.getLabel()) != null) {
								boolean sat = false;
								for (Transition ti : path.getConTranSequence().get(i)) {
									if (ti == t) {	// Mean ti is fired this step, thus not disabled
										sat = true;
										break;
									}
									PlaceSet pret = t.getPrePlaces();
									PlaceSet prei = ti.getPrePlaces();
									for (Place pi : prei)
										if (pret.contains(pi)) {
											sat = true;
											break;
										}
									if (sat)
										break;
								}	// for (ti : path.getConTranSequence())
								if (!sat) {
									exists = true;
								}
							}
						}	// for (i)
						if (exists)
							rems.add(t);
					}	// if (mapping of t...
				}	// for (Transition t : ct)
				// Combinations are changed in place. A combination emptied by removal is queued so
				// it is not returned.
				for (Transition rem : rems) {
					ct.remove(rem);
					if (ct.isEmpty())
						remcts.add(ct);
				}
				continue;
			}
			// Postcondition satisfaction when there does not exist a suffix path
			else if (imStartInd > -1 && imEndInd < 1) {
				// Check 1. Return false if this combination contains transition 
				// images of "evs" and misses transition images of future events.
				// Line 15
				TransitionSet rems = new TransitionSet();
				for (Transition t : ct) {
					if (t.isAssociatingEvent() 
							&& (mappingToSDEvent(t, sd) == null 
							|| !evs.contains(mappingToSDEvent(t, sd))))
						rems.add(t);
				}
				for (Transition rem : rems) {
					ct.remove(rem);
					if (ct.isEmpty())
						remcts.add(ct);
				}
				// Check 2. Return false if the preset of a transition is also 
				// in the preset of another in this combination.
				// Line 17
				int endind = path.getConTranSequence().size();
				if (imEndInd != -1 && imEndInd <= path.getConTranSequence().size())
					endind = imEndInd;
				rems.clear();
				boolean repeat = false;
				for (Transition t : ct) {
					// Line 18
					for (int i = endind-1; i>=imStartInd; i--) {
						for (Transition ti : path.getConTranSequence().get(i)) {
							PlaceSet pret = t.getPrePlaces();
							PlaceSet prei = ti.getPrePlaces();
							for (Place pi : prei) {
								if (pret.contains(pi)) {
									// Line 19
									boolean evmapped = false;
									for (int k = endind-1; k>=imStartInd; k--) {
										boolean sat = false;
										for (Transition tk : path.getConTranSequence().get(k))
											if (mappingToSDEvent(tk, sd1) != null) {
												sat = true;
												evmapped = true;
												break;
											}
										if (sat)
											break;
									}	// for (k)
									// t conflicts with a transition fired inside the image window.
									// It is dropped only if no step in that window maps to an
									// event.
									if (!evmapped) {
										repeat = true;
										rems.add(t);
									}
									break;
								}
							}	// for (pi : prei)
							if (repeat)
								break;
						}	// for (ti : path.getConTranSequence())
						if (repeat) {
							repeat = false;
							break;
						}
					}	// for (i)
				}	// for (t : ct)
				for (Transition rem : rems) {
					ct.remove(rem);
					if (ct.isEmpty())
						remcts.add(ct);
				}
			}
		}	// for (ct : rets)
		for (TransitionSet remct : remcts)
			rets.remove(remct);
		// Remove identical member
		for (int i = 0; i < rets.size(); i++)
			for (int j = i+1; j < rets.size(); j++)
				if (rets.get(i).equals(rets.get(j)))
					rets.remove(j--);
		return rets;
	}	// enabledConTranSatDelta

	/**
	 * Extend transition {@code tt} backward to check whether there exists a 
	 * suffix path which maps to an exact image of a suffix of the request 
	 * sequence diagram.
	 * @param path
	 * @param tt target transition to be extended backward
	 * @param startind Start index of suffix path in {@code path}
	 * @return
	 */
	private boolean hasExactImageSuffix(NetPath path, Transition tt, int startind) {
		ArrayList<SDEvent> trace = new ArrayList<SDEvent>();
		trace.add(mappingToSDEvent(tt, sd1));
		if (isExactImage(trace))
			return true;
		// Walking backward, each single event-mapped step is prepended to the trace. Single
		// internal steps are skipped. A step with several transitions, any of which is
		// event-associated, stops the search.
		for (int i = path.getConTranSequence().size()-1; i>=startind; i--) {
			TransitionSet cti = path.getConTranSequence().get(i);	
			if (cti.size() > 1) {
				for (Transition ti : cti)
					if (ti.isAssociatingEvent())
						return false;	// There already exists image concurrency
			}
			else if (cti.get(0).isAssociatingEvent()
					&& mappingToSDEvent(cti.get(0), sd1) != null) {
				trace.add(0, mappingToSDEvent(cti.get(0), sd1));
				if (isExactImage(trace))
					return true;
			}
		}	// for (i)
		return false;
	}	// hasExactImageSuffix()
	
	private HashMap<SDEvent,Integer> sdEventsInCntPrime = new HashMap<SDEvent,Integer>();
	
	/**
	 * Check whether the trace, which is projected from transition firings of a 
	 * suffix path, is an exact image of a suffix of the request sequence diagram.
	 * @param trace Firing sequence projected to events which fire them
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private boolean isExactImage(ArrayList<SDEvent> trace) {
		// Initiate i(e) of each event
		for (SDEvent sdev : sd1.getSDEvents().values())
			sdEventsInCntPrime.put(sdev, 0);
		Collection<SDEvent> evs = getRootEvents(sd1);
		int i = 0;
		for (; i < trace.size(); i++) {
			SDEvent ei = trace.get(i);
			// Each trace event is first preceded by a free advance over other processes' events,
			// then matched.
			nextEvents4isExactImage(evs, null);	// Line 3
			// Line 4
			if (!nextEvents4isExactImage(evs, ei))
				return false;
		}
		if ((evs == null || evs.isEmpty()) && i==trace.size())
			return true;
		return false;
	}
	
	/**
	 * Almost the same as {@code nextEventsAndCheckMatch(Collection<SDEvent> ev2s, SDEvent matchEvent)}
	 * except that it depends on field {@code sdEventsInCntPrime} rather than
	 * {@code sdEventsInCnt}.
	 * @param pending Input events list. Matched events are removed from this list 
	 * @param matchEvent indicates which event is matched to fired concurrent transitions.
	 * @return Return whether the match is successful or not.
	 */
	@SuppressWarnings("unchecked")
	private boolean nextEvents4isExactImage(Collection<SDEvent> pending, SDEvent matchEvent) {
		String cntstr = "";
		for (int i = 0; i < sdEventsInCntPrime.size(); i++)
			cntstr += i + "=>" + sdEventsInCntPrime.get(sd1.getSDEvent(i)) + "\n";
		
		if (pending == null || pending.isEmpty())
			return false;	// Branch 1
		else {	
			boolean matched = false;
			ArrayList<SDEvent> rempending = new ArrayList<SDEvent>();
			ArrayList<SDEvent> addpending = new ArrayList<SDEvent>();
			boolean changed = false;	// indicate whether "pending" is changed
			for (SDEvent ev : pending) {
				if (sd1.isThisProcessEvent(ev) && !ev.equals(matchEvent))	// Branch 2
					continue;	// This event's corresponding transitions are internal transitions.
				if (sdEventsInCntPrime.get(ev).intValue() >= ev.getInDegree()) {
					if (matchEvent != null && ev.equals(matchEvent)) {
						matchEvent = null;
						matched = true;
					}
					rempending.add(ev);
					for (SDEvent next : sd1.getNextEvents(ev)) {
						sdEventsInCntPrime.put(next, sdEventsInCntPrime.get(next)+1);
						if (!addpending.contains(next))
							addpending.add(next);
					}	// for (next : next-events of ev)
					changed = true;
				}	// if (i(ev) >= ev.inDeg)
			}	// for (ev : pending)
			for (SDEvent rem : rempending)
				pending.remove(rem);
			for (SDEvent add : addpending)	// Add new pending events
				if (!pending.contains(add))
					pending.add(add);
			if (changed) {
				if (!matched)
					if (!nextEvents4isExactImage(pending, matchEvent))
						return false;
				return true;	// This is useful for recursive process
			}
			else
				return matched;
		}
	}	// nextEvents4isExactImage
	
	private final int PATH_OUTPUT_THRESH = 30000;
	/**
	 * Record the path which is a success path and is not already included in
	 * {@code cps}.
	 * @param path
	 * @return
	 */
	private NetPathSet recordAfterSuccess(NetPath path) {
		NetPath newpath = new NetPath(path);
		newpath.setImageStartIndex(imStartInd);
		newpath.setImageEndIndex(imEndInd);
		// Counters and progress output change only when the set accepts the path, so duplicates
		// are not counted. Progress is printed every 30000 paths in total.
		if (cps.add(newpath)) {
			successNum++;
			totalNum++;
			if (totalNum % PATH_OUTPUT_THRESH == 0) {
					System.out.println("total: " + totalNum);
					System.out.println("success: " + successNum);
					System.out.println("fail: " + failNum + "\n");
			}
		}
		return cps;
	}
	
	/**
	 * Record the path which is a fail path and is not already included in
	 * {@code failurePaths}.
	 * @param path
	 * @return
	 */
	private NetPathSet recordeAfterFailure(NetPath path) {
		if (failurePaths.add(new NetPath(path))) {
			failNum++;
			totalNum++;
			if (totalNum % PATH_OUTPUT_THRESH == 0) {
				System.out.println("total: " + totalNum);
				System.out.println("success: " + successNum);
				System.out.println("fail: " + failNum + "\n");
			}
		}
		else
			System.err.println("Duplicate path: " + path);
		return failurePaths;
	}
}
