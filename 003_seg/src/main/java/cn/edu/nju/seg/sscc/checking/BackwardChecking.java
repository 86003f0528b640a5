/*
 * Checks two sequence diagrams against one Petri net by running an AntiExistentialChecking for
 * each and then pairing their consistent paths. For each sd1 path, the message events fired before
 * its first sd1 match are compared with the events of every sd2 path between its first and last
 * sd2 matches. Each sd2 path is also extended by carryOnFromConsistent2 into paths that splice on
 * the sd1 path's firings from its first match, and these go to cps. cps starts with sd1's failure
 * paths, and the statistics and firstMatched/lastMatched are taken from the combined result.
 */
package cn.edu.nju.seg.sscc.checking;

import cn.edu.nju.seg.sscc.petrinet.MsgPlace;
import cn.edu.nju.seg.sscc.petrinet.PetriNet;
import cn.edu.nju.seg.sscc.petrinet.Transition;
import cn.edu.nju.seg.sscc.petrinet.TransitionSet;
import cn.edu.nju.seg.sscc.sd.SequenceDiagram;

import java.util.ArrayList;

public class BackwardChecking extends AbsChecking
{
	private AntiExistentialChecking echecker1;
	private AntiExistentialChecking echecker2;
	
	public BackwardChecking(PetriNet net, SequenceDiagram diag1, SequenceDiagram diag2)
	{
		petri = net;
		sd1 = diag1;
		sd2 = diag2;
	}
	
	private int counter = 0;
	@Override
	public TransitionSet check()
	{
		echecker1 = new AntiExistentialChecking(petri, sd1);
		echecker2 = new AntiExistentialChecking(petri, sd2);
		
		echecker1.check();
		echecker2.check();
		
		PetriNetPathSet cps1 = echecker1.getConsistentPathSet();
		PetriNetPathSet cps2 = echecker2.getConsistentPathSet();
		
		cps.addAll(echecker1.getFailurePaths());
		
		for(PetriNetPath path : cps1)
		{
			FiringSequence fs = path.getFiringSequence();
			// Firings before this index are the part of the path that precedes sd1's first match.
			int first1ind = fs.indexOf(echecker1.firstMatched);
			
			ArrayList<String> path1preevlist = new ArrayList<>();
			for(int i = 0; i < first1ind; i++)
			{
				Transition tran1 = path.getFiring(i);
				if(tran1.isAssociatedWithMsgPlaces())
				{
					MsgPlace input = tran1.getAssociatedInputPlace();
					MsgPlace output = tran1.getAssociatedOutputPlace();
					
					String evstr = null;
					// The event name is the second tab-separated field of the message place's
					// text; when both places exist, the output place's name is kept.
					if(input != null)
						evstr = input.toString().split("\t")[1].trim();
					if(output != null)
						evstr = output.toString().split("\t")[1].trim();
					
					path1preevlist.add(evstr);
				}
			}
			
			boolean hasImage2 = false;
			// Comparing counter with this snapshot shows whether any splice was produced for this
			// sd1 path.
			int tmpcounter = counter;
			for(PetriNetPath path2 : cps2)
			{
				carryOnFromConsistent2(path2, path2.getMarkingSequence().size(), path, first1ind);
				
				ArrayList<String> path2evlist = new ArrayList<>();
				int first2ind = path2.getFiringSequence().indexOf(echecker2.firstMatched);
				int last2ind = path2.getFiringSequence().lastIndexOf(echecker2.lastMatched);
				for(int i = first2ind; i <= last2ind; i++)
				{
					Transition tran2 = path2.getFiring(i);
					if(tran2.isAssociatedWithMsgPlaces())
					{
						MsgPlace input = tran2.getAssociatedInputPlace();
						MsgPlace output = tran2.getAssociatedOutputPlace();
						
						String evstr = null;
						if(input != null)
							evstr = input.toString().split("\t")[1].trim();
						if(output != null)
							evstr = output.toString().split("\t")[1].trim();
						
						path2evlist.add(evstr);
					}
				}
				
				// Both lists are walked from their ends, and j < 0 afterwards means every sd2
				// event matched the tail of path1's events: [a, b, c] against [b, c] ends with j =
				// -1, while [c] against [b, c] stops with j = 0. An empty sd2 list gives true at
				// once.
				int j = path2evlist.size()-1;
				for(int i = path1preevlist.size()-1; i >= 0; i--, j--)
				{
					if(j < 0)
						break;
					if(!path1preevlist.get(i).equals(path2evlist.get(j)))
						break;
				}
				
				if(j < 0)
					hasImage2 = true;
			}
			
			// An sd1 path stays out of failurePaths only when it got a splice and some sd2 path
			// matched it.
			if(counter > tmpcounter && hasImage2)
				continue;
			
			failurePaths.add(path);
		}
		
		TransitionSet retLarge = calcLargest(cps);
		smallestTrans = calcSmallest(cps);
		
		successNum = cps.size();
		failNum = failurePaths.size();
		totalNum = successNum + failNum;
		
		if(successNum > 0)
		{
			firstMatched = echecker2.firstMatched;
			lastMatched = echecker1.lastMatched;
		}
		
		largestTrans = retLarge;
		
		return retLarge;
	}
	
	/**
	 * Extends path2 depth-first from its last marking until the sd1 path can be joined at
	 * firstind1, then adds path2 plus path1's firings from firstind1 onward to cps and increments
	 * counter. origsize marks where the extension began, so only markings from origsize-1 on are
	 * compared to avoid cycling.
	 */
	private void carryOnFromConsistent2(PetriNetPath path2, int origsize, 
			PetriNetPath path1, int firstind1)
	{
		MarkingSequence ms = path2.getMarkingSequence();
		FiringSequence fs = path2.getFiringSequence();
		
		CheckMarking mu = path2.getMarking(fs.size());
		TransitionSet enables = mu.enabeledTransitions();
		if(enables == null || enables.size() == 0)
			return;
		
		for(Transition tran : enables)
		{
			CheckMarking muprime = new CheckMarking(mu.fire(tran));
			boolean alreadymet = false;
			for(int i = origsize-1; i < ms.size(); i++)
			{
				if(ms.get(i).equals(muprime))
				{
					alreadymet = true;
					break;
				}
			}
			
			if(alreadymet)
				continue;
			
			// A non-message transition is appended; while the new marking does not containsAll
			// path1's marking at the join point, extension continues recursively.
			if(!tran.isAssociatedWithMsgPlaces())
			{
				PetriNetPath newpath = new PetriNetPath(path2);
				newpath.getFiringSequence().attach(tran);
				newpath.getMarkingSequence().attach(muprime);
				
				if(!muprime.containsAll(path1.getMarking(firstind1)))
				{
					carryOnFromConsistent2(newpath, origsize, path1, firstind1);
					continue;
				}
				
				for(int i = firstind1; i < path1.getFiringSequence().size(); i++)
				{
					newpath.getFiringSequence().attach(path1.getFiringSequence().get(i));
					CheckMarking newmu = newpath.getMarking(newpath.getMarkingSequence().size()-1);
					CheckMarking newmuprime = new CheckMarking(newmu.fire(path1.getFiringSequence().get(i)));
					newpath.getMarkingSequence().attach(newmuprime);
				}
				
				cps.add(newpath);
				counter++;
			}
			else
			{
				// A message transition is accepted only as the join itself: the current marking
				// must containsAll path1's marking at firstind1 and the transition must be path1's
				// firing there, which the splice then appends as its first firing.
				PetriNetPath newpath = new PetriNetPath(path2);
				
				CheckMarking firstmu1 = path1.getMarking(firstind1);
				Transition firstMatched2 = path1.getFiring(firstind1);
				if(!mu.containsAll(firstmu1) || !tran.equals(firstMatched2))
					continue;
				
				for(int j = firstind1; j < path1.getFiringSequence().size(); j++)
				{
					newpath.getFiringSequence().attach(path1.getFiringSequence().get(j));
					CheckMarking newmu = newpath.getMarking(newpath.getMarkingSequence().size()-1);
					CheckMarking newmuprime = new CheckMarking(newmu.fire(path1.getFiringSequence().get(j)));
					newpath.getMarkingSequence().attach(newmuprime);
				}
				
				cps.add(newpath);
				counter++;
			}
		}
	}
}
