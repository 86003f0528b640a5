/*
 * Checks a recorded execution trace against a model made of sequence diagrams and an interaction
 * overview diagram whose nodes hold diagrams, forks, joins, branches and merges. isEqual links a
 * trace event to a diagram event through objMap (trace object to lifeline) and methodMap (message
 * name to method name), so both maps must be set before any verify call. verifySD matches one
 * diagram's events in dependency order from a start position. verifyIOD walks the overview graph,
 * calling verifySD for diagram nodes and verifySynchronizedBlock for forks, and moves a trace
 * index forward to each match's end. verifyIODBackward retries verifyIOD from successive start
 * positions.
 */
package Verification;

import IOD.InteractionNode;
import IOD.InteractionOverviewDiagram;
import IOD.Lifeline;
import IOD.SDEvent;
import IOD.SequenceDiagram;

import TRACE.RealEvent;
import TRACE.RealObject;
import TRACE.RealTrace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class VerificationUtil {
	private HashMap<RealObject, Lifeline> objMap;
	private HashMap<String, String> methodMap;

	public VerificationUtil(HashMap<RealObject, Lifeline> objMap,
			HashMap<String, String> methodMap) {
		this.objMap = objMap;
		this.methodMap = methodMap;
	}

	public VerificationUtil() {
	}

	/**
	 * Fails at once when too few trace events remain: a 4-event diagram at begin 8 needs a trace
	 * of at least 12 events.
	 */
	public SDResult verifySD(SequenceDiagram sd, RealTrace realTrace, int begin) {
		SDResult result = new SDResult();
		result.isMatch = false;
		result.retBegin = begin;

		int size = sd.getEvents().size();
		if (begin + size > realTrace.getRealEvents().size()) {
			return result;
		}

		int end = begin + size - 1;

		SDEvent tEvent;
		ArrayList<SDEvent> sdEvents = new ArrayList<SDEvent>();
		ArrayList<RealEvent> rEvents = new ArrayList<RealEvent>();// real events
		// from begin to the end of the trace
		for (int t = begin; t < realTrace.getRealEvents().size(); t++) {
			rEvents.add(realTrace.getRealEvents().get(t));
		}

		// The diagram's events are copied, and their next links are rewired to the copies, so the
		// in-degree decrements below act on the copies and the same diagram can be verified again.
		HashMap<SDEvent, SDEvent> replaceMap = new HashMap<SDEvent, SDEvent>();
		SDEvent e;
		Iterator<SDEvent> iter1 = sd.getEvents().iterator();
		while (iter1.hasNext()) {
			e = iter1.next();
			SDEvent newEvent = new SDEvent(e.getEventID(), e.getName(),
					e.getType(), e.getSender(), e.getReceiver());
			newEvent.setAnoEvent(e.getAnoEvent());
			newEvent.setInDegree(e.getInDegree());
			replaceMap.put(e, newEvent);
		}

		SDEvent ce;
		Iterator<SDEvent> iter2 = sd.getEvents().iterator();
		while (iter2.hasNext()) {
			e = iter2.next();
			ce = replaceMap.get(e);
			SDEvent e1 = e.getNextEvent1();// next event by execution order
			SDEvent e2 = e.getNextEvent2();
			// A missing successor is null, and get(null) returns null, so the last events keep
			// null links.
			SDEvent ne1 = replaceMap.get(e1);
			SDEvent ne2 = replaceMap.get(e2);

			ce.setNextEvent1(ne1);
			ce.setNextEvent2(ne2);
			ce.setAnoEvent(e.getAnoEvent());
			ce.setMessageID(e.getMessageID());
			ce.setNode(e.getNode());
			sdEvents.add(ce);
			System.out.println(ce.getName() + "  " + ce.getInDegree() + " "
					+ ce.getMessageID());
		}

		// Trace events are scanned in order. Each one matches the first remaining diagram event
		// that is equal and has in-degree zero, meaning all its predecessors are already matched,
		// and that match lowers the in-degree of its successors.
		int j = 0, up = 0;//up denotes the uncompleted position 
		int eventSize = sdEvents.size();
		boolean begined = false;
		for (; j < rEvents.size(); j++) {
			RealEvent rEvent = rEvents.get(j);
			boolean match = false;

			for (int i = 0; i < sdEvents.size(); i++) {
				tEvent = sdEvents.get(i);
				if (isEqual(tEvent, rEvent) && tEvent.getInDegree() == 0) {
					result.matchedEvents.add(tEvent);					
					sdEvents.remove(tEvent);
					match = true;

					SDEvent nextSDEvent1 = tEvent.getNextEvent1();
					SDEvent nextSDEvent2 = tEvent.getNextEvent2();
					if (nextSDEvent1 != null) {
						nextSDEvent1.subInDegree();
					}

					if (nextSDEvent2 != null) {
						nextSDEvent2.subInDegree();
					}

					// The first match sets up to the absolute start position, so begin 5 with a
					// first match at j 2 gives up 7. Trace events before the first match are
					// skipped.
					if (sdEvents.size() == eventSize - 1) {
						up = begin + j;
						begined = true;
					}  

					break;
				}
			}
			if (sdEvents.isEmpty())
				break;// j stays at the last matched trace event

			// Once at least two diagram events have matched, a trace event that matches nothing
			// fails the attempt, with retEnd at the previous trace position. A miss after only one
			// match is passed over.
			if (sdEvents.size() < size - 1 && match == false
					&& begined == true && sdEvents.isEmpty() == false) {
				result.retBegin = up;
				result.retEnd = begin + j - 1;
				return result;
			}
		}		

		// After a full match, j is the index of the last matched trace event: begin 5 with a
		// 3-event diagram matched at j 0 to 2 gives retBegin 5 and retEnd 7. If the loop ran out
		// instead, retEnd is the trace size, and up is still 0 when nothing matched.
		if (sdEvents.isEmpty()==true) {
			result.isMatch = true;
			result.retBegin = up;
			result.retEnd = begin + j;
		} else {
			result.retBegin = up;
			result.retEnd = begin + j;
		}
		return result;
	}

	/**
	 * index holds the last trace position consumed, starting at begin - 1, so each diagram is
	 * verified from index + 1. The walk runs until endNode has been matched or no candidate is
	 * left.
	 */
	public IODResult verifyIOD(InteractionOverviewDiagram iod,
			RealTrace realTrace, int begin, InteractionNode startNode,
			InteractionNode endNode) {

		HashSet<InteractionNode> candidateNodes = new HashSet<InteractionNode>();

		candidateNodes.add(startNode);
		int index = begin - 1;
		IODResult iodResult = new IODResult();
		iodResult.isMatch = false;		
		iodResult.retBegin = begin;  
		
		while (!candidateNodes.isEmpty()
				&& iodResult.matchedNodes.contains(endNode) == false) {
			// The candidate comes from HashSet order, so after a branch the one tried is
			// unspecified. A failing diagram is dropped, and the walk fails when none remain.
			InteractionNode currentNode = (InteractionNode) candidateNodes
					.toArray()[0];
			int nodeType = currentNode.getType();
			if (nodeType == 6)// sequence diagram node
			{
				SequenceDiagram sd = currentNode.getSd();
				SDResult result = verifySD(sd, realTrace, index + 1);
				result.setSdName(sd.getName());

				// After a match, the walk follows only the first outgoing edge, and the index
				// jumps to the diagram's last matched event.
				if (result.isMatch == true) {
					iodResult.sdResults.add(result);
					System.out.println("match:" + currentNode.getNodeID());
					index = result.retEnd;
					List<InteractionNode> nodes = currentNode.getNextNodes();
					candidateNodes.clear();
					candidateNodes.add(nodes.get(0));
					iodResult.matchedNodes.add(currentNode);
				} else {
					candidateNodes.remove(currentNode);
					if (candidateNodes.isEmpty()) {
						iodResult.sdResults.add(result);
						return iodResult;// the sequence diagram cannot be matched
					}
				}
			} else if (nodeType == 0 || nodeType == 3 || nodeType == 2)// initial,
			// merge and branch nodes
			{
				// Control nodes consume no trace events. All their successors become candidates,
				// so after a branch several diagrams are tried at the same index.
				candidateNodes.remove(currentNode);
				List<InteractionNode> nodes = currentNode.getNextNodes();
				for (int i = 0; i < nodes.size(); i++) {
					candidateNodes.add(nodes.get(i));
				}
				iodResult.matchedNodes.add(currentNode);
				System.out.println("match:" + currentNode.getNodeID());
			} else if (nodeType == 4)// fork
			{
				System.out.println("bagin to verify sync block!");
				// The fork is matched as a whole, and on success the walk resumes after the join
				// that verifySynchronizedBlock stores as mergeNode.
				SyncBlockResult result = verifySynchronizedBlock(currentNode,
						realTrace, index + 1);
				if (result.isMatch) {
					System.out.println("verify sync block successfully!");
					index = result.retEnd;
					List<InteractionNode> nodes = result.mergeNode
							.getNextNodes();
					candidateNodes.clear();
					candidateNodes.add(nodes.get(0));
					iodResult.matchedNodes.addAll(result.matchedNodes);
					iodResult.sdResults.addAll(result.sdResults);
				} else {
					candidateNodes.remove(currentNode);
				}
			} else if (nodeType == 1)// end
			{
				// A final node ends the walk only when the walk was asked to end at one.
				if (endNode.getType() != 1) {
					candidateNodes.remove(currentNode);
					continue;
				}
				iodResult.matchedNodes.add(currentNode);
				iodResult.isMatch = true;
				iodResult.retEnd = index;
				System.out.println("match:" + currentNode.getNodeID());
				return iodResult;
			}
		}

		// Reached when the loop ends without hitting an end node that was the target. Success
		// depends only on whether endNode was matched.
		if (iodResult.matchedNodes.contains(endNode)) {
			iodResult.isMatch = true;
			iodResult.retEnd = index;
		}

		return iodResult;
	}

	/**
	 * Tries start positions 0 through end in turn, each from the initial node to startNode. It
	 * returns the first match, otherwise the last attempt. If end is negative (the diagram was
	 * matched at trace position 0), only position 0 is tried.
	 */
	public IODResult verifyIODBackward(InteractionOverviewDiagram iod,
			RealTrace realTrace, int end, InteractionNode startNode) {
		System.out.println("****end:" + end);

		int begin = 0;
		IODResult result = new IODResult();
		result.isMatch = false;
		while (begin <= Math.max(end, 0)) {
			System.out.println("****begin:" + begin);
			// Each attempt builds a fresh result from the initial node, so a failure returns only
			// the last attempt's matched nodes.
			result = verifyIOD(iod, realTrace, begin, iod.getInitialNode(),
					startNode);
			if (result.isMatch == true) {
				break;
			} else {				
					begin++;				
			}
		}
		return result;
	}

	/**
	 * Each branch of the fork is a list of candidate nodes keyed by branch number, and all
	 * branches share one trace index. Each pass of the outer loop moves one branch forward by one
	 * step, the first branch in map order that can move, and then starts again from the first key.
	 * A branch is removed when it reaches a join, and the block matches when the last branch does
	 * so.
	 */
	private SyncBlockResult verifySynchronizedBlock(InteractionNode fork,
			RealTrace realTrace, int begin) {
		SyncBlockResult sResult = new SyncBlockResult();
		sResult.isMatch = false;
		sResult.retBegin = begin;
		sResult.matchedNodes.add(fork);

		int branchCount = fork.getNextNodes().size();
		System.out.println("branch count:" + branchCount);
		HashMap<Integer, ArrayList<InteractionNode>> branches = new HashMap<Integer, ArrayList<InteractionNode>>(
				branchCount);
		for (int i = 0; i < branchCount; i++) {
			ArrayList<InteractionNode> candidateNodes = new ArrayList<InteractionNode>();
			candidateNodes.add(fork.getNextNodes().get(i));
			branches.put(i, candidateNodes);
		}
		int index = begin - 1;
		while (!branches.isEmpty()) {
			Iterator<Integer> iter1 = branches.keySet().iterator();
			boolean found = false;
			while (iter1.hasNext()) {
				Integer key = iter1.next();
				ArrayList<InteractionNode> nodes = branches.get(key);
				Iterator<InteractionNode> iter2 = nodes.iterator();
				boolean found1 = false;
				while (iter2.hasNext()) {
					InteractionNode currentNode = iter2.next();
					int nodeType = currentNode.getType();
					if (nodeType == 6)// sequence diagram node
					{
						SequenceDiagram sd = currentNode.getSd();
						// A diagram that does not match at index + 1 stays a candidate, and the
						// next candidate of the same branch is tried.
						SDResult result = verifySD(sd, realTrace, index + 1);
						if (result.isMatch == true) {
							System.out.println("match node successful");
							result.setSdName(sd.getName());
							sResult.sdResults.add(result);
							index = result.retEnd;
							nodes.clear();
							nodes.add(currentNode
									.getNextNodes().get(0));
							found1 = true;
							sResult.matchedNodes.add(currentNode);
						}
					} else if (nodeType == 5)// join node
					{
						// Both loops are left right after this change, either by break or by
						// return, so iter1 is never moved on over the changed map.
						branches.remove(key);
						System.out.println("reach join node" + branches.size());
						if (branches.isEmpty()) {
							sResult.isMatch = true;
							sResult.retEnd = index;
							sResult.mergeNode = currentNode;
							sResult.matchedNodes.add(currentNode);
							return sResult;
						} else {
							found1 = true;
							break;
						}
					} else if (nodeType == 4)// fork
					{
						SyncBlockResult result = verifySynchronizedBlock(
								currentNode, realTrace, index + 1);
						if (result.isMatch) {
							index = result.retEnd;
							nodes.clear();
							nodes.add(result.mergeNode
									.getNextNodes().get(0));
							found1 = true;
							sResult.matchedNodes.addAll(result.matchedNodes);
							sResult.sdResults.addAll(result.sdResults);
						}
					} else if (nodeType == 3)// merge node
					{
						// The list is changed under iter2, but found1 ends both loops before iter2
						// is used again.
						nodes.remove(currentNode);
						nodes.add(currentNode.getNextNodes()
								.get(0));
						found1 = true;
						sResult.matchedNodes.add(currentNode);
					} else if (nodeType == 2) {
						// follow all outgoing edges, keeping a join node last
						nodes.remove(currentNode);
						int joinNodeIndex = -1;
						for (int j = 0; j < currentNode.getNextNodes().size(); j++) {
							InteractionNode temp = currentNode
									.getNextNodes().get(j);
							nodes.add(temp);
							if (temp.getType() == 5) {
								joinNodeIndex = nodes.indexOf(temp);
							}
						}
						// The join is swapped to the end so the other candidates are tried first:
						// successors [join, sdA, sdB] become [sdB, sdA, join].
						if (joinNodeIndex != -1) {
							InteractionNode temp1 = nodes.get(joinNodeIndex);
							InteractionNode temp2 = nodes.get(nodes.size() - 1);
							nodes.set(joinNodeIndex, temp2);
							nodes.set(nodes.size() - 1, temp1);
						}
						found1 = true;
						sResult.matchedNodes.add(currentNode);
					} else {
						return sResult;
					}
					if (found1) {
						found = true;
						break;
					}
				}

				if (found1) {
					found = true;
					break;
				}
			}
			// If no branch could move in a pass, the block fails with isMatch false.
			if (!found) {
				return sResult;
			}
		}
		return sResult;
	}

	private HashMap<RealEvent, SDEvent> MapEvents(SequenceDiagram sd,
			RealTrace rt, int begin, int end) {
		System.out.println("start:" + begin + "   end:" + end);
		HashMap<RealEvent, SDEvent> eventMap = new HashMap<RealEvent, SDEvent>();
		ArrayList<SDEvent> sdEvents = new ArrayList<SDEvent>(sd.getEvents());

		boolean found = false;
		for (int i = begin; i <= end; i++) {
			RealEvent rEvent = rt.getRealEvents().get(i);
			for (int j = 0; j < sdEvents.size(); j++) {
				SDEvent sdEvent = sdEvents.get(j);
				if (isEqual(sdEvent, rEvent)) {
					found = true;
					eventMap.put(rEvent, sdEvent);
					sdEvents.remove(j);
					break;
				}
			}

			if (found == false) {
				return null;
			}
			found = false;

		}
		return eventMap;
	}

	/**
	 * A trace call matches a diagram event of type 1, and a trace execution matches one of type
	 * -1. Both mapped lifelines must be the same objects, compared by reference, and the trace
	 * method name must equal methodMap's entry for the related message. A trace object missing
	 * from objMap maps to null.
	 */
	private boolean isEqual(SDEvent e1, RealEvent e2) {
		boolean result = (e2.getMsgType().equals("meth_call") && e1.getType() == 1
				|| e2.getMsgType().equals("meth_exec") && e1.getType() == -1)
				&& objMap.get(e2.getSendObj()) == e1.getSender()
				&& objMap.get(e2.getReceiveObj()) == e1.getReceiver()
				&& e2.getMethod().getMethodName()
						.equals(methodMap.get(e1.getRelatedMessage()));
		return result;
	}

	public HashMap<RealObject, Lifeline> getObjMap() {
		return objMap;
	}

	public void setObjMap(HashMap<RealObject, Lifeline> objMap) {
		this.objMap = objMap;
	}

	public HashMap<String, String> getMethodMap() {
		return methodMap;
	}

	public void setMethodMap(HashMap<String, String> methodMap) {
		this.methodMap = methodMap;
	}
}
