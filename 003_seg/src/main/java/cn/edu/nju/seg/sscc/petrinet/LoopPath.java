/*
 * Holds an ordered list of transitions forming a loop; the first entry is its start, and an empty
 * path has none.
 */
package cn.edu.nju.seg.sscc.petrinet;

import java.util.ArrayList;

public class LoopPath extends ArrayList<Transition> {

    public LoopPath() {
        super();
    }

    public LoopPath(LoopPath path) {
        super(path);
    }

    public Transition getStartTransition() {
        if (this.isEmpty()) {
            return null;
        }
        return this.get(0);
    }
}
