/*
 * One send or receive end of a sequence-diagram message, and a node in the event graph that
 * SequenceDiagram builds. Each event keeps the message's sender and receiver, up to two successor
 * event IDs with -1 meaning none, and an in-degree counter that the graph builder raises once per
 * incoming link.
 */
package cn.edu.nju.seg.basis.sd;

public class SDEvent {

	//---properties---
	private int eventID;
	private int senderID;
	private int receiverID;
	private int messageID;
	private int inDegree;
	/**
	 * Compared against SEND_EVENT and RECV_EVENT; any other value makes toString add no prefix and
	 * getBelongingSDObjectID return -1.
	 */
	private int type;	//0-send  1-receive
	/**
	 * Successor event IDs, -1 meaning no successor; getNextEventIDs packs the set ones into an
	 * array.
	 */
	private int nextEventID1;
	private int nextEventID2;
	private String method;
	
	public final static int SEND_EVENT=0;
	public final static int RECV_EVENT=1;

	//---methods---
	public SDEvent(int eventID, int senderID, int receiverID, int messageID, int indegree,
			int type,int nextID1,int nextID2, String method)
	{
		this.eventID = eventID;
		this.senderID = senderID;
		this.receiverID = receiverID;
		this.messageID = messageID;
		this.inDegree = indegree;
		this.type = type;
		this.nextEventID1 = nextID1;
		this.nextEventID2 = nextID2;
		this.method = method;

	}
	/**
	 * Copies field by field, so the copy can be relinked or have its in-degree changed without
	 * touching the source.
	 */
	public SDEvent(SDEvent e)
	{
		this.eventID=e.getEventID();
		this.senderID=e.getSenderID();
		this.receiverID=e.getReceiverID();
		this.messageID = e.getMessageID();
		this.inDegree = e.getInDegree();
		this.type=e.getType();
		this.nextEventID1=e.nextEventID1;
		this.nextEventID2=e.getNextEventID2();
		this.method=e.method;
		
	}

	public String toString()
	{
		String ret = "SDEvent#" + this.eventID + ": OBJ#" + this.senderID + " -> OBJ#" + this.receiverID
				+ " IN" + this.inDegree + " NEXT" + this.nextEventID1 + " " + this.nextEventID2 + " : " + this.method;
		if (this.type == SDEvent.SEND_EVENT)
			ret = "SEND_" + ret;
		else if (this.type == SDEvent.RECV_EVENT)
			ret = "RECV_" + ret;
		
		return ret;
	}

	/**
	 * Returns only the set successors: (3, -1) or (-1, 3) gives [3], (3, 5) gives [3, 5], and (-1,
	 * -1) gives null rather than an empty array.
	 */
	public int[] getNextEventIDs()
	{
		int[] ret;
		if (nextEventID1 == -1 || nextEventID2 == -1)
		{
			if (nextEventID1 == -1 && nextEventID2 == -1)
				return null;

			ret = new int[1];
			ret[0] = (nextEventID1 == -1 ? nextEventID2 : nextEventID1);
		} else
		{
			ret = new int[2];
			ret[0] = nextEventID1;
			ret[1] = nextEventID2;
		}
		return ret;

	}
	
	/**
	 * A send event belongs to its sender's lifeline and a receive event to its receiver's;
	 * SequenceDiagram looks this ID up in its object map.
	 */
	public int getBelongingSDObjectID()
	{
		if(type==SEND_EVENT)
			return senderID;
		else if(type==RECV_EVENT)
			return receiverID;
		return -1;
	}
	//Accessors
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
    
    /**
     * Called by SequenceDiagram once for each link pointing at this event.
     */
    public void addInDegree() {
        this.inDegree=this.inDegree+1;
    }

	public void delInDegree() {
		this.inDegree=this.inDegree-1;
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

}
