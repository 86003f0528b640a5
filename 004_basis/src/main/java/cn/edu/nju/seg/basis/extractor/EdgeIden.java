/*
 * Pairs the id of the state an edge starts from with the transition event on that edge, so the two
 * together identify one edge of an automaton.
 */
package cn.edu.nju.seg.basis.extractor;

import cn.edu.nju.seg.basis.servicenet.TransitionEvent;

class EdgeIden {
	int fromid;
	
	TransitionEvent event;

	public EdgeIden(int fromid, TransitionEvent event) {
		this.fromid = fromid;
		this.event = event;
	}
}
