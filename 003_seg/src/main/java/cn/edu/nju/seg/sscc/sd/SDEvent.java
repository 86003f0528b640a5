/*
 * Holds one end of a sequence-diagram message. It records whether it is a send or a receive, the
 * sender and receiver object IDs, and the message it belongs to. It also keeps up to two successor
 * event IDs, where -1 means none, and an in-degree counter that SequenceDiagram fills while
 * building its event graph.
 */
package cn.edu.nju.seg.sscc.sd;

import cn.edu.nju.seg.sscc.petrinet.Transition;

public class SDEvent {
	private int eventID;
	private int senderID;
	private int receiverID;
	private int messageID;
	private int inDegree;	// number of previous events
	private int type;     // 0, send event; 1, receive event;
	/**
	 * These are the successor event IDs; -1 marks an empty slot, and getNextEventIDs skips such
	 * slots.
	 */
	private int nextEventID1;
	private int nextEventID2;
	private String method;
	/**
	 * Neither constructor sets this; it stays null until setMatchedTransition runs.
	 */
	private Transition matchedTransition;
	
	public static final int SEND_EVENT = 0;
	public static final int RECV_EVENT = 1;
	
	public SDEvent(int id, int sender, int receiver, int message, int indegree, int type, int next1, int next2, String method) {
		this.eventID = id;
		this.senderID = sender;
		this.receiverID = receiver;
		this.messageID = message;
		this.inDegree = indegree;
		this.type = type;
		this.nextEventID1 = next1;
		this.nextEventID2 = next2;
		this.method = method;
	}
	
	/**
	 * Copies every field except matchedTransition, which stays null in the copy.
	 */
	public SDEvent(SDEvent e){
        this.eventID = e.getEventID();
        this.senderID = e.getSenderID();
        this.receiverID = e.getReceiverID();
        this.messageID = e.getMessageID();
        this.inDegree = e.getInDegree();
        this.type = e.getType();
        this.nextEventID1 = e.nextEventID1;
        this.nextEventID2 = e.getNextEventID2();
        this.method = e.method;
	}
	
	public String toString(){
		String ret = "SDEvent#" + eventID + ": OBJ#" + senderID + " -> OBJ#" + receiverID + " IN" + inDegree + " NEXT" + nextEventID1 + " " + nextEventID2 + " : " + method;
		// Adds a SEND_ or RECV_ prefix by type; any other type value gets no prefix.
		if(type == SEND_EVENT){
			ret = "SEND_" + ret;
		}else if(type == RECV_EVENT){
			ret = "RECV_" + ret;
		}
		return ret;
	}
	
	// returns null when there is no next event
	public int[] getNextEventIDs(){
		// Packs only the slots that are not -1. For example, next1 = -1 and next2 = 5 gives [5],
		// and both set gives [next1, next2].
		int[] ret = null;
		if (nextEventID1 != -1 && nextEventID2 != -1){
			ret = new int[2];
			ret[0] = nextEventID1;
			ret[1] = nextEventID2;
		}else if(nextEventID1 != -1 || nextEventID2 != -1){
			ret = new int[1];
			ret[0] = (nextEventID1 == -1) ? nextEventID2 : nextEventID1;
		}		
		
		return ret;
	}
	
	/**
	 * Returns the object whose lifeline owns the event: the sender for a send, the receiver for a
	 * receive, and -1 for any other type.
	 */
	public int getBelongingSDObjectID(){
		if (this.type == SEND_EVENT) {
			return this.senderID;
		}else if(this.type == RECV_EVENT){
			return this.receiverID;
		}
		return -1;
	}

	public int getEventID() {
		return eventID;
	}

	public void setEventID(int eventID) {
		this.eventID = eventID;
	}

	public int getSenderID() {
		return senderID;
	}

	public void setSenderID(int senderID) {
		this.senderID = senderID;
	}

	public int getReceiverID() {
		return receiverID;
	}

	public void setReceiverID(int receiverID) {
		this.receiverID = receiverID;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getNextEventID1() {
		return nextEventID1;
	}

	public void setNextEventID1(int nextEventID1) {
		this.nextEventID1 = nextEventID1;
	}

	public int getNextEventID2() {
		return nextEventID2;
	}

	public void setNextEventID2(int nextEventID2) {
		this.nextEventID2 = nextEventID2;
	}

	public int getInDegree() {
		return inDegree;
	}

	public void setInDegree(int inDegree) {
		this.inDegree = inDegree;
	}
	
	public void addInDegree(){
		this.inDegree++;
	}
	
	public void delInDegree(){
		this.inDegree--;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public int getMessageID() {
		return messageID;
	}

	public void setMessageID(int messageID) {
		this.messageID = messageID;
	}

	public Transition getMatchedTransition() {
		return matchedTransition;
	}

	public void setMatchedTransition(Transition matchedTransition) {
		this.matchedTransition = matchedTransition;
	}
	
}
