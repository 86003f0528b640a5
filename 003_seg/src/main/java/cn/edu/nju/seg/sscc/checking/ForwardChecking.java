/*
 * Checks a Petri net against two sequence diagrams in order. Both diagrams are first checked alone
 * by anti-existential checkers. Every consistent path for the first is extended depth-first until
 * a transition with message places fires. If that is where a second-diagram path first matched,
 * and the current marking covers that path's marking there, the rest of the second path is spliced
 * on as a success. Otherwise the branch is a failure. Paths that stop growing are also failures,
 * and the results set the transition sets and counts.
 */
package cn.edu.nju.seg.sscc.checking;

import cn.edu.nju.seg.sscc.petrinet.PetriNet;
import cn.edu.nju.seg.sscc.petrinet.Transition;
import cn.edu.nju.seg.sscc.petrinet.TransitionSet;
import cn.edu.nju.seg.sscc.sd.SequenceDiagram;

public class ForwardChecking extends AbsChecking
{
	public ForwardChecking(PetriNet net, SequenceDiagram diag1,
			SequenceDiagram diag2)
	{
		this.petri = net;
		this.sd1 = diag1;
		this.sd2 = diag2;
	}

	public TransitionSet check()
	{
		AntiExistentialChecking echecker1 = new AntiExistentialChecking(petri,
				sd1);
		AntiExistentialChecking echecker2 = new AntiExistentialChecking(petri,
				sd2);
		echecker1.check();
		echecker2.check();
		echecker1.getSmallestTrans();
		echecker2.getSmallestTrans();

		PetriNetPathSet cps1 = echecker1.getConsistentPathSet();
		PetriNetPathSet cps2 = echecker2.getConsistentPathSet();
		// Only the first checker's failure paths are recorded as successes up front.
		this.cps.addAll(echecker1.getFailurePaths());

		for (PetriNetPath path : cps1)
		{
			MarkingSequence ms = path.getMarkingSequence();
			FiringSequence fs = path.getFiringSequence();

			fs.lastIndexOf(echecker1.lastMatched);
			// Passing ms.size() makes origsize - 1 the index of the path's last marking, where the
			// repeated-marking check in carryOn begins.
			carryOn(path, ms.size(), cps2, echecker2.firstMatched,
					echecker2.lastMatched);
		}
		TransitionSet retLarge = calcLargest(cps);
		smallestTrans = calcSmallest(cps);
		successNum = cps.size();
		failNum = failurePaths.size();
		totalNum = successNum + failNum;
		firstMatched = echecker1.firstMatched;
		largestTrans = retLarge;
		return retLarge;
	}

	private void carryOn(PetriNetPath path, int origsize, PetriNetPathSet cps2,
			Transition firstMatched2, Transition lastMatched2)
	{
		MarkingSequence ms = path.getMarkingSequence();
		FiringSequence fs = path.getFiringSequence();
		CheckMarking mu = path.getMarking(fs.size());
		TransitionSet enables = mu.enabeledTransitions();

		// Unlike the three-diagram check, a dead end here is a failure.
		if (enables == null || enables.size() == 0)
		{
			failurePaths.add(path);
			return;
		}

		boolean grown = false; //the output paths can grow
		boolean found2;

		for (Transition tran : enables)
		{
			CheckMarking muprime = new CheckMarking(mu.fire(tran));
			boolean alreadymet = false;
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

			// Transitions without message places only extend the path and recurse, so each branch
			// stops at its first message transition.
			if (!tran.isAssociatedWithMsgPlaces())
			{
				PetriNetPath newpath = new PetriNetPath(path);
				newpath.getFiringSequence().attach(tran);
				newpath.getMarkingSequence().attach(muprime);
				carryOn(newpath, origsize, cps2, firstMatched2, lastMatched2);
			}
			else
			{
				found2 = false;
				for (PetriNetPath path2 : cps2)
				{
					PetriNetPath newpath = new PetriNetPath(path);
					int first2ind = path2.getFiringSequence().indexOf(
							firstMatched2);
					CheckMarking firstmu2 = path2.getMarking(first2ind);
					// Because the splice starts at first2ind, tran is attached as the first copied
					// firing; each fitting path2 gives a separate success.
					if (mu.containsAll(firstmu2) && tran.equals(firstMatched2))
					{
						found2 = true;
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
						cps.add(newpath);
						if (lastMatched == null)
							lastMatched = lastMatched2;
					}
				}
				// No second-diagram path fit, so the path extended by tran is stored as a failure
				// with no further search.
				if (!found2)
				{
					PetriNetPath newpath = new PetriNetPath(path);
					newpath.getFiringSequence().attach(tran);
					newpath.getMarkingSequence().attach(muprime);
					failurePaths.add(newpath);
				}
			}
		}

		// Every enabled transition led to a marking already seen since index origsize - 1.
		if (!grown)
			failurePaths.add(path);
	}
}
