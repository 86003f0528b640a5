/*
 * State shared by the PendThreads, and also their lock: the automaton, the current states, the
 * pending events and the correlation string.
 */
package cn.edu.nju.seg.basis.extractor;

import cn.edu.nju.seg.basis.servicenet.TransitionEvent;

import java.util.ArrayList;

class SharedElems{
	String corstr=null;
	EventAutomaton exaut=null;
	ArrayList<Integer> current=new ArrayList<Integer>();
	ArrayList<TransitionEvent> pending=new ArrayList<TransitionEvent>();
	String nsuri=null;
}
