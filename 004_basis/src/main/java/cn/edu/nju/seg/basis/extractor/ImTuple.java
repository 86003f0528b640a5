/*
 * One automaton transition, stored as source state id, event and target state id.
 */
package cn.edu.nju.seg.basis.extractor;

import cn.edu.nju.seg.basis.servicenet.TransitionEvent;

class ImTuple {
	int srcid;
	int tgtid;
	TransitionEvent e;

	public ImTuple(int from, TransitionEvent ev, int to) {
		srcid = from;
		e = ev;
		tgtid = to;
	}

}
