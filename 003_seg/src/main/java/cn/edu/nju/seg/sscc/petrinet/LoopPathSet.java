/*
 * Keeps loop paths in a hash set and filters them by a transition, either by membership anywhere
 * in a path or by start transition.
 */
package cn.edu.nju.seg.sscc.petrinet;

import java.util.HashSet;

public class LoopPathSet extends HashSet<LoopPath> {

    public boolean hasStartWith(Transition t) {
        for (LoopPath path : this) {
            if (path.getStartTransition().equals(t)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null rather than an empty set when no path contains t; findStartingLoops does the
     * same when no path starts with t.
     */
    public LoopPathSet findContainingLoops(Transition t) {
        LoopPathSet lps = new LoopPathSet();
        for (LoopPath path : this) {
            if (path.contains(t)) {
                lps.add(path);
            }
        }
        if (lps.isEmpty()) {
            return null;
        } else {
            return lps;
        }
    }

    public LoopPathSet findStartingLoops(Transition t) {
        LoopPathSet lps = new LoopPathSet();
        for (LoopPath path : this) {
            if (path.getStartTransition().equals(t)) {
                lps.add(path);
            }
        }
        if (lps.isEmpty()) {
            return null;
        } else {
            return lps;
        }
    }

}
