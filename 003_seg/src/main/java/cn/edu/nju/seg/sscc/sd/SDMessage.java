/*
 * Plain holder for one diagram message as read from the model: its tag, the sender and receiver
 * object tags, and the label text kept as method.
 */
package cn.edu.nju.seg.sscc.sd;

public class SDMessage {
	private int messageID;
	private int senderID;
	private int receiverID;
	private String method;
	
	public SDMessage(int id, int sender, int receiver, String method) {
		this.messageID = id;
		this.senderID = sender;
		this.receiverID = receiver;
		this.method = method;
	}
	
	/**
	 * Leaves the IDs at 0 and method null until the setters run.
	 */
	public SDMessage(){
		
	}
	
	public String toString(){
		String ret = "SDMessage#" + messageID + " " + senderID + "->" + receiverID + " : " + method;
		return ret;
	}

	public int getMessageID() {
		return messageID;
	}

	public void setMessageID(int messageID) {
		this.messageID = messageID;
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

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}
	
}
