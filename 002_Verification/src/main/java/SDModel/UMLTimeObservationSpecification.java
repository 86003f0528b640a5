/*
 * Keeps a time observation's id, name, event and the DOM node it came from, plus a callEvent flag
 * that is the only value that can change after construction.
 */
package SDModel;

import org.w3c.dom.Node;

public class UMLTimeObservationSpecification {
	private String id;
	private String name;
	private String event;
	private Node refNode;
    /**
     * Starts true and changes only through setCallEvent.
     */
    private boolean callEvent = true;
	
	public UMLTimeObservationSpecification(String id, String name, String event, Node node) {
		this.id = id;
		this.name = name;
		this.event = event;
		this.refNode = node;
	}

	public Node getNode() {
		return refNode;
	}

	public String getID() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getEvent() {
		return event;
	}

	public boolean isCallEvent() {
		return callEvent;
	}

	public void setCallEvent(boolean callEvent) {
		this.callEvent = callEvent;
	}	
}
