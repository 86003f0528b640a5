/*
 * Holds one message read from a sequence diagram: its tag as ID, the sender and receiver values,
 * and the label as method. SequenceDiagram splits each message into a send and a receive event
 * carrying these values.
 */
package cn.edu.nju.seg.basis.sd;

public class SDMessage {

	//---properties---
    private int messageID;
	private int senderID;
	private int receiverID;
	private String method;



	//---methods---
	public SDMessage(int messageID,int senderID, int receiverID,String method)
	{
		this.messageID = messageID;
		this.senderID = senderID;
		this.receiverID = receiverID;
		this.method = method;
	}
	
	/**
	 * Leaves the IDs at 0 and the method null until the setters fill them.
	 */
	public SDMessage() {

	}

	public String toString()
	{
		String ret = "SDMessage#"+this.messageID+" "+this.senderID + "->" + this.receiverID + " : " + this.method;
		return ret;
	}

	//Accessors
	
	 public int getMessageID() {
	        return messageID;
	    }

	  public void setMessageID(int messageID) {
	        this.messageID = messageID;
	    }

	public int getSenderID()
	{
		return senderID;
	}

	public void setSenderID(int senderID)
	{
		this.senderID = senderID;
	}

	public int getReceiverID()
	{
		return receiverID;
	}

	public void setReceiverID(int receiverID)
	{
		this.receiverID = receiverID;
	}

	public String getMethod()
	{
		return method;
	}

	public void setMethod(String method)
	{
		this.method = method;
	}


}
