/*
 * Message in a sequence diagram. It links its ID, name and DOM node to the sender and receiver
 * lifelines and to the send and receive events at its two ends.
 */
package IOD;

import org.w3c.dom.Node;

public class SDMessage {
	
	
	private String messageID;
	
	private Node messageNode;
	
	private String messageName;
	
	private Lifeline sender;

	
	private Lifeline receiver;
	
	/**
	 * 消息的发送事件
	 */
	private SDEvent sendEvent;
	
	/**
	 * 消息的接收事件
	 */
	private SDEvent receiveEvent;
	
	/**
	 * A message counts as consistent until setConsistentTag(false) is called.
	 */
	private boolean consistentWithModel=true;

	public SDMessage(String messageID, Node messageNode, String messageName, Lifeline sender,
			Lifeline receiver, SDEvent sendEvent, SDEvent receiveEvent) {
		super();
		this.messageID = messageID;
		this.messageNode = messageNode;
		this.messageName = messageName;
		this.sender = sender;
		this.receiver = receiver;
		this.sendEvent = sendEvent;
		this.receiveEvent = receiveEvent;
	}

	public String getMessageID() {
		return messageID;
	}

	public Node getMessageNode() {
		return messageNode;
	}

	public String getMessageName() {
		return messageName;
	}

	public Lifeline getSender() {
		return sender;
	}

	public Lifeline getReceiver() {
		return receiver;
	}

	public SDEvent getSendEvent() {
		return sendEvent;
	}

	public SDEvent getReceiveEvent() {
		return receiveEvent;
	}
	
	public void setConsistentTag(boolean tag){
		consistentWithModel=tag;
	}
	
	public boolean isConsistentWithModel(){
		return consistentWithModel;
	}
	
	
}
