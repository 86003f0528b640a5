package cn.edu.nju.seg.jasmine.statechartverifier;

import java.util.ArrayList;

/**
 * A statechart of one class (cname, qualified with '.'): its states, the start state and its
 * transitions, each labelled with its trigger event.
 */
public class Statechart {
	String cname;
	String start;
	ArrayList<String> states = new ArrayList<String>();
	ArrayList<String[]> transitions = new ArrayList<String[]>();

	public Statechart(String cname) {
		this.cname = cname;
	}

	public String getCname() {
		return cname;
	}

	/** The target of the transition from state on event, or null. */
	public String next(String state, String event) {
		for (String[] t : transitions)
			if (t[0].equals(state) && t[2].equals(event))
				return t[1];
		return null;
	}
}
