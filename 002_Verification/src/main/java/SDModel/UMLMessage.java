/*
 * Keeps a message's id, sort and the ids of its send and receive events, set once and read through
 * getters.
 */
package SDModel;

public class UMLMessage {
	private String id;
	private String messageSort;
	private String receiveEventID;
	private String sendEventID;
	
	/**
	 * The constructor takes the receive event id before the send event id, so swapped arguments go
	 * unnoticed because both are strings.
	 */
	public UMLMessage(String id, String messageSort, String receiveEventID, String sendEventID) {
		this.id = id;
		this.messageSort = messageSort;
		this.receiveEventID = receiveEventID;
		this.sendEventID = sendEventID;
	}

	public String getId() {
		return id;
	}

	public String getMessageSort() {
		return messageSort;
	}

	public String getReceiveEventID() {
		return receiveEventID;
	}

	public String getSendEventID() {
		return sendEventID;
	}

}
