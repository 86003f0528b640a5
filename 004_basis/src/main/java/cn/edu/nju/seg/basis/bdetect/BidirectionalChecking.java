package cn.edu.nju.seg.basis.bdetect;

import cn.edu.nju.seg.basis.sd.SequenceDiagram;
import cn.edu.nju.seg.basis.servicenet.ServiceNet;
import cn.edu.nju.seg.basis.servicenet.Transition;
import cn.edu.nju.seg.basis.servicenet.TransitionSet;

import java.util.Iterator;

/**
 * Detect whether the bidirectional (mu)immediately order is satisfied for
 * service process.<br>
 * This process is:
 * <ul>
 * <li>First, detect the existential relationship</li>
 * <li>Then, check the forward specification and that it immediately follows
 * the existential part.</li>
 * </ul>
 * When all parts of this process satisfy well, we conclude that checking value
 * is true. Otherwise, return failure.<br>
 * Implementation:<br>
 * Extend the abstract class {@link AbsChecking}
 * </p>
 * 
 * @see ExistentialChecking
 * @see ForwardChecking
 */
public class BidirectionalChecking extends AbsChecking {

	/**
	 * Constructs a bidirectional (mu)immediately checking with a specified
	 * petri net and three specification sequence diagrams.
	 * 
	 * @param net
	 * @param diag1
	 * @param diag2
	 * @param diag3
	 */
	public BidirectionalChecking(ServiceNet net, SequenceDiagram diag1,
			SequenceDiagram diag2, SequenceDiagram diag3) {
		petri = net;
		sd1 = diag1;
		sd2 = diag2;
		sd3 = diag3;
	}

	/**
	 * Detect whether the forward order immediately follows the existential
	 * part in the runs.
	 * <p>
	 * Process:
	 * <ol>
	 * <li>Create a {@code ExistentialChecking} with diag1 and detect</li>
	 * <li>Create a {@code ForwardChecking} with diag2 and diag3 and detect</li>
	 * <li>Compare after matching index positions</li>
	 * </ol>
	 * </p>
	 */
	@Override
	public TransitionSet check() {
		// check existential relationship
		ExistentialChecking echecker = new ExistentialChecking(petri, sd1);
		ForwardChecking fchecker = new ForwardChecking(petri, sd2, sd3);

		// check and get results
		echecker.check();
		// Both checkers run independently over the whole net, and their results are combined
		// below.
		fchecker.check();
		TransitionSet small1 = echecker.getSmallestTrans();
		NetRunSet cps1 = echecker.getConsistentRunSet();
		NetRunSet cps2 = fchecker.getConsistentRunSet();

		failureRuns.addAll(fchecker.getFailureRuns());
		failureRuns.addAll(echecker.getFailureRuns());

		for (NetRun run : cps2) {
			FiringSequence fs = run.getFiringSequence();
			// A forward-consistent run is kept only if it fires every transition common to all
			// existential-consistent runs.
			if (!fs.containsAll(small1)) {
				failureRuns.add(run);
				continue;
			}
			// This compares the last occurrence of the existential part's end with the first
			// occurrence of the forward part's start. Either index is -1 when absent, and the run
			// then fails.
			int last1ind = fs.lastIndexOf(echecker.lastMatched);
			int first2ind = fs.indexOf(fchecker.firstMatched);
			// the forward part must start after the existential part ends
			if (first2ind > last1ind && last1ind != -1 && first2ind != -1) {
				boolean immediate = true;
				// Only the positions strictly between the two parts are scanned, and transitions
				// without an event may appear there. For example, indices 2 and 5 mean positions 3
				// and 4 are checked.
				for (int i = last1ind + 1; i < first2ind; i++) {
					Transition between = fs.get(i);
					// no event transition may lie between the two parts
					if (between.isAssociatingEvent()) {
						immediate = false;
						break;
					}
				} // end judge
				if (!immediate) {
					failureRuns.add(run);
				} else {
					cps.add(run);
				}
			} else {
				failureRuns.add(run);
			}
		}
		// union and intersection of transitions over the consistent runs
		TransitionSet retLarge = calcLargest(cps);
		smallestTrans = calcSmallest(cps);

		successNum = cps.size();
		failNum = failureRuns.size();
		// failNum counts forward failures, existential failures and every run rejected
		// above.
		totalNum = successNum + failNum;
		firstMatched = echecker.firstMatched;
		lastMatched = fchecker.lastMatched;
		largestTrans = retLarge;
		return retLarge;
	}

	/**
	 * Calculate the union of the transitions of all runs.
	 * 
	 * @param set
	 * @return
	 */
	private TransitionSet calcLargest(NetRunSet set) {
		// This is the union of fired transitions. An empty run set gives an empty set.
		TransitionSet retLarge = new TransitionSet();
		for (NetRun run : set) {
			retLarge.addAll(run.getFiringSequence());
		}
		return retLarge;
	}

	/**
	 * Calculate the transitions common to all runs.
	 * 
	 * @param set
	 * @return
	 */
	private TransitionSet calcSmallest(NetRunSet set) {
		TransitionSet smallest = new TransitionSet();
		boolean seeded = false;

		for (NetRun run : set) {
			FiringSequence fs = run.getFiringSequence();
			// The set is never null. The first run seeds it, and each later run removes the
			// transitions it does not fire.
			if (smallest == null || !seeded) {
				smallest.addAll(fs);
				seeded = true;
			} else {
				Iterator<Transition> tit = smallest.iterator();
				while (tit.hasNext()) {
					Transition small = tit.next();
					if (!fs.contains(small)) {
						tit.remove();
					}
				}
			}
		}
		return smallest;
	}
}
