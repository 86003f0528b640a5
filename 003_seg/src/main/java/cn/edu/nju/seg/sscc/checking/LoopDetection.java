/*
 * Searches depth-first from a transition, through its post places, for paths leading back to it,
 * collecting each as a LoopPath.
 */
package cn.edu.nju.seg.sscc.checking;

import cn.edu.nju.seg.sscc.petrinet.LoopPath;
import cn.edu.nju.seg.sscc.petrinet.LoopPathSet;
import cn.edu.nju.seg.sscc.petrinet.Place;
import cn.edu.nju.seg.sscc.petrinet.PlaceSet;
import cn.edu.nju.seg.sscc.petrinet.Transition;

import java.util.ArrayList;

public class LoopDetection
{
	private LoopPathSet set;

	public LoopPathSet detectPossibleLoopFrom(Transition t)
	{
		LoopPath path = new LoopPath();
		path.add(t);
		set = new LoopPathSet();

		set = traverseFrom(t, path);

		return set;
	}

	/**
	 * Shared by all calls on this instance and never cleared, so each transition is expanded at
	 * most once per object.
	 */
	private ArrayList<Transition> visitedT = new ArrayList<Transition>();

	private LoopPathSet traverseFrom(Transition t, LoopPath path)
	{
		Transition start = path.getStartTransition();
		PlaceSet ps = t.getPostPlaces();
		for (Place post : ps)
		{
			for (Transition next : post.getPostTrans())
			{
				if (visitedT.contains(next))
					continue;
				else
					visitedT.add(next);

				LoopPath origpath = new LoopPath(path);
				path.add(next);
				// Identity comparison with the start transition; a closed loop is stored and the
				// rest of this place's transitions are skipped.
				if (next == start)
				{
					set.add(path);
					path = origpath;
					break;
				}

				traverseFrom(next, path);
				// Resets to the copy taken before next was added, so the next sibling starts from
				// the same prefix.
				path = origpath;
			}
		}
		return set;
	}
}
