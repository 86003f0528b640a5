package cn.edu.nju.seg.basis.bdetect;

import cn.edu.nju.seg.basis.sd.SequenceDiagram;
import cn.edu.nju.seg.basis.servicenet.ServiceNet;
import cn.edu.nju.seg.basis.servicenet.Transition;
import cn.edu.nju.seg.basis.servicenet.TransitionSet;

import java.util.Iterator;

/**
 * This class implements the detection algorithm of successive connections of 
 * two sequence diagrams. The implementation is based on Algorithm 1 and 
 * Theorem 3+.
 * 
 * @see AbsChecking
 * @see ExistentialChecking
 */
public class ForwardChecking extends AbsChecking {
	private ExistentialChecking echecker1;
	private ExistentialChecking echecker2;
	
	/**
	 * Constructor with elements mentioned in Theorem 3
	 * @param net
	 * @param diag1
	 * @param diag2
	 */
	public ForwardChecking(ServiceNet net, SequenceDiagram diag1, SequenceDiagram diag2) {
		this.petri = net;
		this.sd1 = diag1;
		this.sd2 = diag2;
	}
	
	/**
	 * Implement the algorithm.
	 * @return the largest transition set, i.e. the union of the transitions
	 * of all successively connected runs.
	 */
	@Override
	public TransitionSet check() {
		// Line 1 && 2
		echecker1 = new ExistentialChecking(petri, sd1);
		echecker2 = new ExistentialChecking(petri, sd2);
		// Call basic algorithm
		echecker1.check();
		echecker2.check();
		// Line 3
		TransitionSet small1 = echecker1.getSmallestTrans();	// Smallest transition set of SD1
		// Line 4
		NetRunSet cps1 = echecker1.getConsistentRunSet();
		NetRunSet cps2 = echecker2.getConsistentRunSet();
		failureRuns.addAll(echecker2.getFailureRuns());
		// Runs consistent with the first diagram alone are failures of the connection.
		failureRuns.addAll(cps1);
		// Line 5
		for (NetRun run2 : cps2) {
			// Line 6
			FiringSequence fs2 = run2.getFiringSequence();
			// A run of the second diagram qualifies only if it also fires every transition common
			// to all runs of the first.
			if (!fs2.containsAll(small1)) {
				failureRuns.add(run2);
				continue;
			}
			// Line 8
			boolean immediate = true;
			int last1ind = fs2.lastIndexOf(echecker1.lastMatched);
			int first2ind = fs2.indexOf(echecker2.firstMatched);
			// The first diagram's last matched transition must come strictly before the second's
			// first matched transition. A missing one (-1) fails the run.
			if (first2ind <= last1ind || last1ind == -1 || first2ind == -1) {
				failureRuns.add(run2);
				continue;
			}
			// Line 10
			for (int i = last1ind+1; i < first2ind; i++) {
				Transition between = fs2.get(i);
				if (between.isAssociatingEvent()) {
					immediate = false;
					break;
				}
			}
			if (immediate) {	// Success connection
				// Line 11
				cps.add(run2);	
			}
			else	// Fail connection
				// Line 13
				failureRuns.add(run2);
		}
		// Line 15
		TransitionSet retLarge = calcLargest(cps);
		// Line 16
		smallestTrans = calcSmallest(cps);
		successNum = cps.size();
		failNum = failureRuns.size();
		totalNum = successNum + failNum;
		firstMatched = echecker1.firstMatched;
		lastMatched = echecker2.lastMatched;
		largestTrans = retLarge;
		return retLarge;
	}

	/**
	 * Combine all transitions together (i.e., union of all transition sets)
	 * @param set
	 * @return
	 */
	private TransitionSet calcLargest(NetRunSet set) {
		TransitionSet retLarge = new TransitionSet();
		for (NetRun run : set)
			retLarge.addAll(run.getFiringSequence());	// Line 15
		return retLarge;
	}
	
	/**
	 * Keep only the transitions shared by the firing sequences of the runs.
	 * @param set
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private TransitionSet calcSmallest(NetRunSet set) {
		TransitionSet smallest = new TransitionSet();
		boolean first = true;
		for (NetRun run : set) {
			FiringSequence fs = run.getFiringSequence();
			// The intersection starts from the first run's sequence. Later runs only narrow it.
			if (first) {
				first = false;
				smallest.addAll(fs);
			}
			else {
				for (Iterator<Transition> tit = smallest.iterator(); tit.hasNext(); ) {
					Transition small = tit.next();
					if (!fs.contains(small))
						tit.remove();
				}
			}
		}
		return smallest;
	}
}
