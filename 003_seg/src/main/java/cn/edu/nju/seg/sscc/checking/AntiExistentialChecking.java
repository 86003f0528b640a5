/*
 * Searches the Petri net's firing paths depth-first for paths whose message firings match, in
 * order, the sequence diagram's events on the `_Process`/`_this` lifeline. check() seeds a path
 * with the initial marking. check(path, sd) fires the first enabled transition and, for each root
 * event, runs the recursive descent through check, checkEventMatched and checkEventUnmatched. It
 * then calls checkOtherBranch repeatedly to backtrack to the newest marking with an untried
 * transition and resume from there. Finished paths go to cps when every such event is matched and
 * to failurePaths otherwise; consistentEvents and checkedTrans are shared by all these methods and
 * are rolled back whenever firings leave the path.
 */
package cn.edu.nju.seg.sscc.checking;

import cn.edu.nju.seg.sscc.petrinet.PetriNet;
import cn.edu.nju.seg.sscc.petrinet.Transition;
import cn.edu.nju.seg.sscc.petrinet.TransitionSet;
import cn.edu.nju.seg.sscc.sd.SDEvent;
import cn.edu.nju.seg.sscc.sd.SDObject;
import cn.edu.nju.seg.sscc.sd.SequenceDiagram;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class AntiExistentialChecking extends AbsChecking
{
	/**
	 * Events matched so far on the current path, in match order; checkOtherBranch resumes from its
	 * last entry, and a size equal to getThisProcessEventsNumber() means the path is complete.
	 */
	private ArrayList<SDEvent> consistentEvents = new ArrayList<>();

	public AntiExistentialChecking(PetriNet net, SequenceDiagram sd)
	{
		petri = net;
		sd1 = sd;
	}
	
	@Override
	public TransitionSet check()
	{
		System.gc();
		
		PetriNetPath path = new PetriNetPath();
		CheckMarking init_mu = new CheckMarking(petri.getInitialMarking());
		path.getMarkingSequence().attach(init_mu);
		
		return check(path, sd1);
	}
	
	public TransitionSet check(PetriNetPath path, SequenceDiagram sd)
	{
		MarkingSequence ms = path.getMarkingSequence();
		FiringSequence fs = path.getFiringSequence();
		// Equal lengths mean the path ends with a firing, so the marking it produces is appended
		// first and the search always starts from a marking.
		if(ms.length() == fs.length())
		{
			CheckMarking mupr = new CheckMarking(ms.get(ms.length()-1).fire(fs.get(fs.length()-1)));
			ms.attach(mupr);
		}
		
		// Markings at or before this index are the starting point; checkOtherBranch never pops
		// them, which bounds backtracking to this search.
		int backtraceEndInd = ms.length() - 1;
		CheckMarking mu = new CheckMarking(ms.get(backtraceEndInd));
		TransitionSet enables = mu.enabeledTransitions();
		
		// Only the first enabled transition is tried here; the others are reached later through
		// checkOtherBranch.
		Transition fire = enables.get(0);
		fs.attach(fire);
		mu.addToChecked(fire);
		
		TransitionSet markedTrans = new TransitionSet();
		
		
		SDEvent rootev = getMostPossibleRootEvent(sd);
		ArrayList<SDEvent> thisProcessRootEvs = new ArrayList<>();
		SDObject revobj = sd.getSDObject(rootev.getBelongingSDObjectID());
		// Only events on the `_Process`/`_this` lifeline are matched, so a root on another
		// lifeline is replaced by the first such events after it.
		if(revobj.getClassName().equals("_Process") && revobj.getObjectName().equals("_this"))
		{
			thisProcessRootEvs.add(rootev);
		}
		else
		{
			thisProcessRootEvs = sd.getNextThisProcessEvents(rootev);
		}
		
		for(SDEvent event : thisProcessRootEvs)
		{
			if(check(markedTrans, path, fire, event))
			{
				markedTrans = recordAfterSuccess(markedTrans, path);
			}
			else
			{
				recordAfterFailure(path);
			}
			
			// A true return means checkOtherBranch attached a new transition after backtracking;
			// false means no marking past backtraceEndInd has an untried transition left.
			while(checkOtherBranch(markedTrans, path, event, backtraceEndInd))
			{
				// With nothing matched yet, checkOtherBranch has only attached the new transition,
				// so the search is rerun from it against the same root event.
				if(consistentEvents == null || consistentEvents.isEmpty())
				{
					Transition lastfire = path.getFiring(path.getFiringSequence().length()-1);
					if(check(markedTrans, path, lastfire, event))
					{
						markedTrans = recordAfterSuccess(markedTrans, path);
					}
					else
					{
						recordAfterFailure(path);
					}
					continue;
				}
				// Otherwise checkOtherBranch has already continued the search itself, and the path
				// is recorded only when it left every event matched.
				if(consistentEvents.size() == sd1.getThisProcessEventsNumber())
				{
					markedTrans = recordAfterSuccess(markedTrans, path);
				}
			}
		}
		
		largestTrans = markedTrans;
		return markedTrans;
	}
	
	/**
	 * Transitions on the current path that have been passed to check; entries are removed as
	 * firings are popped while backtracking.
	 */
	private HashSet<Transition> checkedTrans = new HashSet<>();
	private boolean check(TransitionSet trans, PetriNetPath path, Transition fire, SDEvent event)
	{
		if(!checkedTrans.contains(fire))
			checkedTrans.add(fire);
		
		SDEvent mapEvent = mappingToSDEvent(fire, null);
			
		// Once matching has begun, a message transition that maps to no diagram event breaks the
		// sequence, so this branch fails.
		if(consistentEvents != null && !consistentEvents.isEmpty() && 
				fire.isAssociatedWithMsgPlaces() && mapEvent == null)
		{
			return false;
		}
		
		if(mapEvent != null && mapEvent.equals(event))
		{
			if(consistentEvents == null || (consistentEvents.isEmpty() && firstMatched == null))
				firstMatched = fire;
			
			if(!consistentEvents.contains(event))
				consistentEvents.add(event);
			
			// Example: with three `_this` events, the third match makes the size 3, records
			// lastMatched and ends this branch successfully without firing further.
			if(consistentEvents.size() == sd1.getThisProcessEventsNumber())
			{
				if(lastMatched == null)
					lastMatched = fire;
				
				return true;
			}
			
			// The next event is then searched for starting from this same transition.
			if(checkEventMatched(trans, path, fire, event))
			{
				event.setMatchedTransition(fire);
				return true;
			}
		}
		else
		{
			// A transition that does not match event is fired, and the search goes on from the
			// resulting marking, still looking for event.
			if(checkEventUnmatched(trans, path, fire, event))
				return true;
		}
		
		return false;
	}
	
	/**
	 * Continues after fire has matched event. Each successor of event is tried by calling check
	 * with the same fire; since fire maps to event and not to the successor, check hands it to
	 * checkEventUnmatched, which fires it and searches onward. With no successors, only the first
	 * unmatched `_this` event found in the diagram's event map is tried; if there is none, success
	 * depends on every event being matched.
	 */
	private boolean checkEventMatched(TransitionSet trans, PetriNetPath path, Transition fire, SDEvent event)
	{
		if(!checkedTrans.contains(fire))
			checkedTrans.add(fire);
		
		ArrayList<SDEvent> nexts = sd1.getNextThisProcessEvents(event);
		
		if(nexts != null && !nexts.isEmpty())
		{
			// A failed try leaves its firings, markings and matches behind; they are undone before
			// the next successor is tried from fire.
			ArrayList<Transition> savedFs = new ArrayList<>(path.getFiringSequence());
			ArrayList<CheckMarking> savedMs = new ArrayList<>(path.getMarkingSequence());
			ArrayList<SDEvent> savedEvents = new ArrayList<>(consistentEvents);
			HashSet<Transition> savedChecked = new HashSet<>(checkedTrans);
			for(int i = 0; i < nexts.size(); i++)
			{
				SDEvent nextEvent = nexts.get(i);
				if(i > 0)
				{
					path.getFiringSequence().clear();
					path.getFiringSequence().addAll(savedFs);
					path.getMarkingSequence().clear();
					path.getMarkingSequence().addAll(savedMs);
					for(SDEvent ev : consistentEvents)
						if(!savedEvents.contains(ev))
							ev.setMatchedTransition(null);
					consistentEvents.clear();
					consistentEvents.addAll(savedEvents);
					checkedTrans.clear();
					checkedTrans.addAll(savedChecked);
				}
				if(check(trans, path, fire, nextEvent))
					return true;
			}
		}
		else
		{
			for(SDEvent other : sd1.getSDEvents().values())
			{
				SDObject othObj = sd1.getSDObject(other.getBelongingSDObjectID());
				if(consistentEvents.contains(other))
					continue;
				
				if(!othObj.getClassName().equals("_Process") || !othObj.getObjectName().equals("_this"))
					continue;
				
				if(check(trans, path, fire, other))
					return true;
				
				return false;
			}
			if(consistentEvents.size() == sd1.getThisProcessEventsNumber())
				return true;
			
			return false;
		}
			
		return false;
	}
	
	/**
	 * Fires fire from the marking the path holds for it, then follows only the first enabled
	 * transition not yet checked at the new marking and returns that single branch's result; other
	 * branches are left to checkOtherBranch.
	 */
	private boolean checkEventUnmatched(TransitionSet trans, PetriNetPath path, Transition fire, SDEvent event)
	{
		if(!checkedTrans.contains(fire))
			checkedTrans.add(fire);
		
		CheckMarking mu = path.getMarking(fire);
		if(mu == null)
			return false;
		
		CheckMarking muprime = new CheckMarking(mu.fire(fire));
		
		// The match count is stored in the marking so that returning to the same marking after
		// more matches is not taken as a cycle.
		muprime.setMatchedEventNum(consistentEvents.size());
		
		// Reaching a marking already on the path with the same match count is a cycle: fire is
		// taken back off the path, its event unmatched, and the branch fails.
		if(path.getMarkingSequence().contains(muprime))
		{
			int lastmuind = path.getMarkingSequence().lastIndexOf(muprime);
			if(path.getMarkingSequence().get(lastmuind).getMatchedEventNum() == muprime.getMatchedEventNum())
			{
				path.getFiringSequence().detach(fire);
				checkedTrans.remove(fire);
				SDEvent remev = mappingToSDEvent(fire, null);
				if(remev != null)
				{
					consistentEvents.remove(remev);
					remev.setMatchedTransition(null);
				}
				
				return false;
			}
		}
		
		path.getMarkingSequence().attach(muprime);
		
		TransitionSet enables = muprime.enabeledTransitions();
		if(enables != null && !enables.isEmpty())
		{	
			for(Transition nextfire : enables)
			{
				if(muprime.hasChecked(nextfire))
					continue;
				
				
				path.getFiringSequence().attach(nextfire);
				muprime.addToChecked(nextfire);
				
				if(check(trans, path, nextfire, event))
					return true;
				
				return false;
			}
		}
		else
		{
			// A dead marking counts as success only if every `_this` event has been matched.
			if(consistentEvents.size() == sd1.getThisProcessEventsNumber())
				return true;
			
			return false;
		}
		return false;
	}
	
	/**
	 * Progress counts are printed whenever totalNum is a multiple of this, e.g. at 30000 and 60000
	 * recorded paths.
	 */
	private final int PATH_OUTPUT_THRESH = 30000;
	/**
	 * Stores a copy of a successful path in cps, counting it only if cps did not already hold it,
	 * unions its firings into largestTrans and narrows smallestTrans to the firings shared by
	 * every success.
	 */
	private TransitionSet recordAfterSuccess(TransitionSet largestTrans, PetriNetPath path)
	{
		PetriNetPath newpath = new PetriNetPath(path);
		// Equal sizes mean the path ends with a firing; the copy gets the resulting marking so
		// every stored path ends in a marking.
		if(newpath.getFiringSequence().size() == newpath.getMarkingSequence().size())
		{
			CheckMarking mu = newpath.getMarkingSequence().get(newpath.getFiringSequence().size() - 1);
			Transition tran = newpath.getFiring(newpath.getFiringSequence().size() - 1);
			CheckMarking muprime = new CheckMarking(mu.fire(tran));
			newpath.getMarkingSequence().attach(muprime);
		}
		
		if(cps.add(newpath)) {
			successNum++;
			totalNum++;
		}
		
		FiringSequence fs = path.getFiringSequence();
		for(Transition tran : fs)
		{
			if(!largestTrans.contains(tran))
				largestTrans.add(tran);
		}
		
		// The first success seeds smallestTrans; each later one intersects it with its own
		// firings.
		if(smallestTrans == null || smallestTrans.isEmpty())
		{
			smallestTrans.addAll(fs);
		}
		else
		{
			for(Iterator<Transition> tit = smallestTrans.iterator(); tit.hasNext();)
			{
				Transition small = tit.next();
				if(!fs.contains(small))
					tit.remove();
			}
		}
		
		if(totalNum % PATH_OUTPUT_THRESH == 0) {
			System.out.println("total: "+totalNum);
			System.out.println("success: "+successNum);
			System.out.println("fail: "+failNum+"\n");
		}
		
		return largestTrans;
	}
	
	/**
	 * Stores a copy of path as a failure unless it is prefix-related either way to a consistent
	 * path, or the loop meets a stored failure that is prefixed by path. Stored failures that
	 * path.isPrefixedBy accepts, other than path itself, are dropped first.
	 */
	private PetriNetPathSet recordAfterFailure(PetriNetPath path)
	{
		PetriNetPathSet torempaths = new PetriNetPathSet();
		for(PetriNetPath fpath : failurePaths)
		{
			if(path.isPrefixedBy(fpath) && !path.equals(fpath)) {
				torempaths.add(fpath);
			} else {
				if(fpath.isPrefixedBy(path)) {
					return failurePaths;
				}
			}
		}
		
		failurePaths.removeAll(torempaths);
		
		for(PetriNetPath cpath : cps) {
			if(path.isPrefixedBy(cpath)) {
				return failurePaths;
			}
			
			if(cpath.isPrefixedBy(path)) {
				return failurePaths;
			}
		}
		
		PetriNetPath newpath = new PetriNetPath(path);
		if(newpath.getFiringSequence().size() == newpath.getMarkingSequence().size())
		{
			CheckMarking mu = newpath.getMarkingSequence().get(newpath.getFiringSequence().size() - 1);
			Transition tran = newpath.getFiring(newpath.getFiringSequence().size() - 1);
			CheckMarking muprime = new CheckMarking(mu.fire(tran));
			newpath.getMarkingSequence().attach(muprime);
		}
		
		if(failurePaths.add(newpath)) {
			failNum++;
			totalNum++;
		}
		
		if(totalNum % PATH_OUTPUT_THRESH == 0) {
			System.out.println("total: "+totalNum);
			System.out.println("success: "+successNum);
			System.out.println("fail: "+failNum+"\n");
		}
		
		return failurePaths;
	}
	
	/**
	 * Backtracks to the newest marking after backtraceEndInd that still has an untried enabled
	 * transition, attaches that transition and continues the search from it. Example: with
	 * backtraceEndInd 0, markings 0..3 and firings 0..3, the last firing is dropped; marking 3 is
	 * exhausted, so it and firing 2 are popped; marking 2 has an untried transition, which becomes
	 * the new firing 2.
	 */
	private boolean checkOtherBranch(TransitionSet trans, PetriNetPath path, SDEvent event, int backtraceEndInd)
	{
		FiringSequence fs = path.getFiringSequence();
		MarkingSequence ms = path.getMarkingSequence();
		
		Transition lastfire = fs.get(fs.length()-1);
		int pos = fs.lastIndexOf(lastfire);
		if(pos < fs.length()-1)
		{
			for (int i = pos; i < fs.length(); i++)
			{
				Transition remtran = fs.get(i);
				fs.remove(i);
				checkedTrans.remove(remtran);
				SDEvent remev = mappingToSDEvent(remtran, null);
				if(remev != null)
				{
					consistentEvents.remove(remev);
					remev.setMatchedTransition(null);
				}
				
				if(i+1 < ms.length())
				{
					ms.get(i+1).clearCheckedEnabledTransitions();
					ms.remove(i+1);
				}
			}
		}
		// The path must never hold more firings than markings; the process exits if it does.
		if(ms.length() < fs.length())
		{
			System.out.println("Wrong");
			System.exit(1);
		}
		
		CheckMarking mu = null;
		// A trailing firing is removed and its event unmatched so the path ends in the marking to
		// be examined.
		if(ms.length() == fs.length())
		{
			Transition remtran = fs.get(fs.length()-1);
			fs.detach(remtran);
			checkedTrans.remove(remtran);
			SDEvent remev = mappingToSDEvent(remtran, null);
			if(remev != null)
			{
				consistentEvents.remove(remev);
				remev.setMatchedTransition(null);
			}
		}
		ArrayList<Transition> recordedChecked = new ArrayList<>();
		
		for (int i = ms.length()-1; i > backtraceEndInd; i--)
		{
			recordedChecked.clear();
			
			mu = ms.get(i);
			TransitionSet enables = mu.enabeledTransitions();
			// A marking whose enabled transitions have all been tried is popped together with the
			// firing that reached it.
			if(enables == null || mu.getCheckedEnabledTransitions().containsAll(enables))
			{
				mu.clearCheckedEnabledTransitions();
				ms.detach(mu);
				if(ms.length() == backtraceEndInd+1)
					mu = ms.get(backtraceEndInd);
				Transition remtran = fs.get(i-1);
				fs.detach(remtran);
				checkedTrans.remove(remtran);
				
				SDEvent remev = mappingToSDEvent(remtran, null);
				if(remev != null)
				{
					consistentEvents.remove(remev);
					remev.setMatchedTransition(null);
				}
					
				continue;
			}
			
			// A transition that starts the next step of a recorded success or failure path
			// extending the current path counts as already explored at this marking.
			for(PetriNetPath rp : cps)
			{
				if(!rp.isPrefixedBy(path))
					continue;
				
				if(rp.getFiringSequence().size() <= path.getFiringSequence().size())
					continue;
				
				Transition rt = rp.getFiring(path.getFiringSequence().size());
				if(recordedChecked.contains(rt))
					continue;
				
				recordedChecked.add(rt);
			}
			
			for(PetriNetPath rp : failurePaths)
			{
				if(!rp.isPrefixedBy(path))
					continue;
				
				if(rp.getFiringSequence().size() <= path.getFiringSequence().size())
					continue;
				
				Transition rt = rp.getFiring(path.getFiringSequence().size());
				if(recordedChecked.contains(rt))
					continue;
				
				recordedChecked.add(rt);
			}
			
			for(Transition t : enables)
				if(mu.hasChecked(t) && !recordedChecked.contains(t))
					recordedChecked.add(t);
			if(recordedChecked.containsAll(enables))
			{
				mu.clearCheckedEnabledTransitions();
				ms.detach(mu);
				if(ms.length() == backtraceEndInd+1)
					mu = ms.get(backtraceEndInd);
				Transition remtran = fs.get(i-1);
				fs.detach(remtran);
				checkedTrans.remove(remtran);
				
				SDEvent remev = mappingToSDEvent(remtran, null);
				if(remev != null)
				{
					consistentEvents.remove(remev);
					remev.setMatchedTransition(null);
				}
					
				continue;
			}
			
			break;
		}
		
		// mu stays null only when the loop body never ran, i.e. no marking lies past
		// backtraceEndInd.
		if(mu == null)
			return false;
		
		for(Transition nextfire : mu.enabeledTransitions())
		{
			if(mu.hasChecked(nextfire) || recordedChecked.contains(nextfire))
				continue;
			
			fs.attach(nextfire);
			mu.addToChecked(nextfire);
			checkedTrans.add(nextfire);
			
			// Resuming after some matches continues from the last matched event; a transition
			// mapping to that event is rechecked and, if it fails, recorded and the next
			// alternative tried.
			if(consistentEvents != null && !consistentEvents.isEmpty())
			{
				SDEvent lastev = consistentEvents.get(consistentEvents.size()-1);
				SDEvent mapev = mappingToSDEvent(nextfire, null);
				if(mapev != null && mapev.equals(lastev))
				{
					if(check(trans, path, nextfire, lastev))
						return true;
					
					recordAfterFailure(path);
					
					continue;
				}
				
				// Otherwise the transition is treated as following the last matched event; a
				// failure is recorded but true is still returned, so the caller's loop backtracks
				// again.
				if(checkEventMatched(trans, path, nextfire, lastev))
				{
					return true;
				}
				else
				{
					recordAfterFailure(path);
					return true;
				}
					
			}
			
			// With no matches yet, the caller reruns check from the attached transition.
			return true;
		}
		
		return false;
	}
}
