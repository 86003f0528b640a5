/*
 * Reuses the anti-existential check on one diagram with its results swapped: that checker's
 * failure paths become the successes here and its consistent paths the failures, and the totals
 * and transition sets come from the swapped sets.
 */
package cn.edu.nju.seg.sscc.checking;

import cn.edu.nju.seg.sscc.petrinet.PetriNet;
import cn.edu.nju.seg.sscc.petrinet.TransitionSet;
import cn.edu.nju.seg.sscc.sd.SequenceDiagram;

public class ExistentialChecking extends AbsChecking
{
	public ExistentialChecking(PetriNet net, SequenceDiagram sd)
	{
		this.petri = net;
		this.sd1 = sd;
	}

	public TransitionSet check()
	{
		TransitionSet retLarge = null;
		AntiExistentialChecking aec = new AntiExistentialChecking(petri, sd1);
		aec.check();
		this.cps = aec.getFailurePaths();
		this.failurePaths = aec.getConsistentPathSet();
		retLarge = calcLargest(cps);
		smallestTrans = calcSmallest(cps);
		successNum = cps.size();
		failNum = failurePaths.size();
		totalNum = successNum + failNum;
		largestTrans = retLarge;
		return retLarge;
	}
}
