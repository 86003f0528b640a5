/*
 * A node of an event graph: a send or receive of a method between two SDObjects. It links to at
 * most two successors and carries an in-degree count and a mark flag.
 */
package cn.edu.nju.seg.jasmine.sdt;

public class SDEvent {
    String method;      // method calls occur or implimented
    SDObject sender;    // sender of a ordinary event
    SDObject receiver;  // receiver of a ordinary event
    int type;           // 0 -- send event, 1 -- receive event

    int eventID;
    /**
     * Outgoing edges; either may be null.
     */
    SDEvent next1;
    SDEvent next2;
    int inDegree;

    boolean isMarked;

    public SDEvent(){
    }

    /**
     * Type 0 gives the sender; any other type, not only 1, gives the receiver.
     */
    public SDObject getSDObject(){
        if (type==0) return sender;
        else return receiver;
    }

    public int getEventID() {
		return eventID;
	}

	public void setEventID(int eventID) {
		this.eventID = eventID;
	}

	public int getInDegree() {
		return inDegree;
	}

	public void setInDegree(int inDegree) {
		this.inDegree = inDegree;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public SDEvent getNext1() {
		return next1;
	}

	public void setNext1(SDEvent next1) {
		this.next1 = next1;
	}

	public SDEvent getNext2() {
		return next2;
	}

	public void setNext2(SDEvent next2) {
		this.next2 = next2;
	}

	public SDObject getReceiver() {
		return receiver;
	}

	public void setReceiver(SDObject receiver) {
		this.receiver = receiver;
	}

	public SDObject getSender() {
		return sender;
	}

	public void setSender(SDObject sender) {
		this.sender = sender;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
    
    /**
     * The in-degree changes by one per call with no bounds check, so unbalanced calls can take it
     * below zero.
     */
    public void addInDegree(){
    	++this.inDegree;
    }
    
    public void delInDegree(){
    	--this.inDegree;
    }

	public boolean isMarked() {
		return isMarked;
	}

	public void setMarked(boolean isMarked) {
		this.isMarked = isMarked;
	}
}
