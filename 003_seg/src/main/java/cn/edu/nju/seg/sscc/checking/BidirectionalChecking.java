/*
 * Checks a Petri net against three sequence diagrams. Each diagram is first checked alone by an
 * anti-existential checker. Every consistent path for the first diagram is then extended
 * depth-first through the net. When it fires the transition where a second-diagram path first
 * matched, that path's remaining firings are spliced on. The splice counts as a success only if
 * the message events fired since the original path ended equal some third-diagram path's events
 * between its first and last matched transitions. The collected paths set the largest and smallest
 * transition sets and the counts.
 */
package cn.edu.nju.seg.sscc.checking;

import cn.edu.nju.seg.sscc.petrinet.MsgPlace;
import cn.edu.nju.seg.sscc.petrinet.PetriNet;
import cn.edu.nju.seg.sscc.petrinet.Transition;
import cn.edu.nju.seg.sscc.petrinet.TransitionSet;
import cn.edu.nju.seg.sscc.sd.SequenceDiagram;

public class BidirectionalChecking extends AbsChecking
{
	public BidirectionalChecking(PetriNet net, SequenceDiagram diag1,
			SequenceDiagram diag2, SequenceDiagram diag3)
	{
		this.petri = net;
		this.sd1 = diag1;
		this.sd2 = diag2;
		this.sd3 = diag3;
	}
	
	/**
	 * Scratch set cleared before each first-diagram path is extended; nothing in this class adds
	 * to it.
	 */
	private PetriNetPathSet paths12 = new PetriNetPathSet();
	
	public TransitionSet check()
	{
		AntiExistentialChecking aec1 = new AntiExistentialChecking(petri, sd1);
		AntiExistentialChecking aec2 = new AntiExistentialChecking(petri, sd2);
		AntiExistentialChecking aec3 = new AntiExistentialChecking(petri, sd3);
		aec1.check();
		aec2.check();
		aec3.check();
		
		PetriNetPathSet cps1 = aec1.getConsistentPathSet();
		PetriNetPathSet cps2 = aec2.getConsistentPathSet();
		PetriNetPathSet cps3 = aec3.getConsistentPathSet();
		
		// The failure paths of the first two checkers are recorded as successes before any
		// extension; the third checker's failure paths are not used.
		this.cps.addAll(aec1.getFailurePaths());
		this.cps.addAll(aec2.getFailurePaths());
		
		for (PetriNetPath path1 : cps1)
		{
			MarkingSequence ms1 = path1.getMarkingSequence();
			path1.getFiringSequence();
			// Size of the marking sequence before extension; the recursion uses origsize - 1 as
			// the start of both the repeated-marking test and the event trace.
			int origsize = ms1.size();
			
			paths12.clear();
			carryOnFromConsistent1(path1, origsize, cps2, aec2.firstMatched,
					aec2.lastMatched, cps3, aec3.firstMatched, aec3.lastMatched);
		}
		
		TransitionSet retLarge = calcLargest(cps);
		smallestTrans = calcSmallest(cps);
		successNum = cps.size();
		failNum = failurePaths.size();
		totalNum = successNum + failNum;
		firstMatched = aec1.firstMatched;
		largestTrans = retLarge;
		
		return retLarge;
	}
	
	/**
	 * Extends path1 one enabled transition at a time and writes finished paths into cps or
	 * failurePaths; origsize and the second and third checkers' results pass unchanged down every
	 * recursive call.
	 */
	private void carryOnFromConsistent1(PetriNetPath path1, int origsize, PetriNetPathSet cps2,
			Transition firstMatched2, Transition lastMatched2,
			PetriNetPathSet cps3, Transition firstMatched3, Transition lastMatched3)
	{
		MarkingSequence ms = path1.getMarkingSequence();
		FiringSequence fs = path1.getFiringSequence();
		// Reading index fs.size() gives the marking after the last firing, the newest marking of
		// the path.
		CheckMarking mu = path1.getMarking(fs.size());
		TransitionSet enables = mu.enabeledTransitions();
		
		// A path with nothing left to fire is kept as a success.
		if (enables == null || enables.size() == 0)
		{
			this.cps.add(path1);
			return;
		}
		
		boolean grown = false; //the output paths can grow
		
		for (Transition tran : enables)
		{
			CheckMarking muprime = new CheckMarking(mu.fire(tran));
			boolean alreadymet = false;
			// A transition is skipped when its resulting marking already occurs from index
			// origsize - 1 onward, which stops the search from cycling; earlier markings of the
			// original path are not compared.
			for (int i = origsize - 1; i < ms.size(); i++)
			{
				if (ms.get(i).equals(muprime))
				{
					alreadymet = true;
					break;
				}
			}
			if (alreadymet)
			{
				continue;
			}
			
			grown = true;
			
			boolean foundmatchin2 = false;
			
			//if it can perform FollowedExists,then check whether can match in cps2
			if (tran.isAssociatedWithMsgPlaces())
			{
				// Every second-diagram path that fits gets its own new PetriNetPath built from
				// path1, so one transition can yield several results.
				for (PetriNetPath path2 : cps2)
				{
					PetriNetPath newpath = new PetriNetPath(path1);
					int first2ind = path2.getFiringSequence().indexOf(
							firstMatched2);
					CheckMarking firstmu2 = path2.getMarking(first2ind);
					// A fit needs the current marking to contain the marking where path2 first
					// matched, and tran to be that first matched transition; since the copied
					// suffix starts at first2ind, tran becomes the first spliced firing.
					if (mu.containsAll(firstmu2)
							&& tran.equals(firstMatched2))
					{
						foundmatchin2 = true;
						String tracebetween = "";
						// Runs before the splice, so it covers path1's firings from index origsize
						// - 1; each message event adds its name plus "-->", and transitions
						// without message places add nothing.
						for (int i = origsize - 1; i < newpath
								.getFiringSequence().size(); i++)
						{
							Transition tranb = newpath.getFiring(i);
							if (tranb.isAssociatedWithMsgPlaces())
							{
								MsgPlace input = tranb
										.getAssociatedInputPlace();
								MsgPlace output = tranb
										.getAssociatedOutputPlace();
								String evstr = null;
								// The event name is the trimmed second tab-separated field of the
								// place's text; when both places exist, the output place wins.
								if (input != null)
									evstr = input.toString().split("\t")[1]
											.trim();
								if (output != null)
									evstr = output.toString().split("\t")[1]
											.trim();
								tracebetween += evstr + "-->";
							}
						}
						
						boolean found3 = false;
						
						for (PetriNetPath path3 : cps3)
						{
							String trace3 = "";
							int first3ind = path3.getFiringSequence().indexOf(
									firstMatched3);
							int last3ind = path3.getFiringSequence()
									.lastIndexOf(lastMatched3);
							// Bounds are inclusive: the first occurrence of firstMatched3 through
							// the last occurrence of lastMatched3.
							for (int i = first3ind; i <= last3ind; i++)
							{
								Transition tran3 = path3.getFiring(i);
								if (tran3.isAssociatedWithMsgPlaces())
								{
									MsgPlace input = tran3
											.getAssociatedInputPlace();
									MsgPlace output = tran3
											.getAssociatedOutputPlace();
									String evstr = null;
									if (input != null)
										evstr = input.toString().split("\t")[1]
												.trim();
									if (output != null)
										evstr = output.toString().split("\t")[1]
												.trim();
									trace3 += evstr + "-->";
								}
							}
							if (trace3.equals(tracebetween))
							{
								found3 = true;
								break;
							}
						}
						
						// Replays path2's firings from first2ind, computing each marking by firing
						// on newpath's last marking instead of copying path2's markings.
						for (int j = first2ind; j < path2.getFiringSequence()
								.size(); j++)
						{
							newpath.getFiringSequence().attach(
									path2.getFiringSequence().get(j));
							CheckMarking newmu = newpath.getMarking(newpath
									.getMarkingSequence().size() - 1);
							CheckMarking newmuprime = new CheckMarking(newmu
									.fire(path2.getFiringSequence().get(j)));
							newpath.getMarkingSequence().attach(newmuprime);
						}
						
						if (found3)
						{
							cps.add(newpath);
							// Only the first successful splice sets lastMatched.
							if (lastMatched == null)
								lastMatched = lastMatched2;
						}
						else
							failurePaths.add(newpath);
					}
				}
				
				// a match in cps2 ends this branch; no further extension
				if (foundmatchin2)
				{
					continue;
				}
			}
			
			// Reached for transitions without message places and for message transitions no
			// second-diagram path fits; the path grows by tran and the search recurses.
			PetriNetPath newpath = new PetriNetPath(path1);
			newpath.getFiringSequence().attach(tran);
			newpath.getMarkingSequence().attach(muprime);
			
			carryOnFromConsistent1(newpath, origsize, cps2, firstMatched2,
					lastMatched2, cps3, firstMatched3, lastMatched3);
		}
		
		// Every enabled transition led back to a marking already seen, so the path itself is kept
		// as a success.
		if (!grown)
		{
			cps.add(path1);
		}
	}
}
