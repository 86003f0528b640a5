/*
 * Holds the match outcome for one sequence diagram, with its name and the diagram events matched,
 * in matching order.
 */
package Verification;

import IOD.SDEvent;

import java.util.ArrayList;

public class SDResult extends Result {
	private String sdName;
	public ArrayList<SDEvent> matchedEvents;

	public SDResult() {
		matchedEvents = new ArrayList<SDEvent>();
	}

	public void setSdName(String sdName) {
		this.sdName = sdName;
	}	

	public String getSdName() {
		return sdName;
	}

}
