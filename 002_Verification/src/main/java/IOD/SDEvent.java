/*
 * One end of a message in a sequence diagram: a send (1) or receive (-1) event. It is tied to its
 * sender and receiver lifelines, to the event at the other end of the same message through
 * anoEvent, and to up to two following events through nextEvent1 and nextEvent2. inDegree is a
 * counter changed through addInDegree and subInDegree, and messageID, MOSID and the DOM node are
 * tags set after construction.
 */
package IOD;

import org.w3c.dom.Node;

/**
 * @describe SD的事件类
 */
public class SDEvent {
	
	/**
	 * 事件的id
	 */
	private String eventID;
	
	/**
	 * 消息事件的类型，1代表此消息事件的发送出现在某个Lifeline上，-1代表消息事件的接收出现在某个Lifeline上
	 */
	private int type;
	
	/**
	 * 消息事件的名称
	 */
	private String name;
	
	/**
	 * 消息事件的消息的发送对象
	 */
	private Lifeline sender;
	
	/**
	 * 消息事件的消息的接收对象
	 */
	private Lifeline receiver;
	
	/**
	 * 同一消息另一端的事件
	 */
	private SDEvent anoEvent;
	
	private Node eventNode;
	
	/**
	 * Successor links. SequenceDiagram.transposeCopy reverses them slot by slot, so a link in
	 * nextEvent1 stays in nextEvent1 after reversal.
	 */
	private SDEvent nextEvent1=null;
	private SDEvent nextEvent2=null;
	/**
	 * Starts at 0 and changes only through addInDegree, subInDegree and setInDegree. No bound is
	 * checked, so it can go below zero.
	 */
	private int inDegree=0;
	private String messageID;
	private String MOSID;
	
	public SDEvent(String eventID, String name, int type, Lifeline sender,
			Lifeline receiver) {
		super();
		this.eventID = eventID;
		this.name = name;
		this.type = type;
		this.sender = sender;
		this.receiver = receiver;
	}
	
	public SDEvent(){
		
	}
	
	public void setMOSID(String ID){
		MOSID=ID;
	}
	
	public String getMOSID(){
		return MOSID;
	}
	
	/**
	 * Shallow copy: it shares successor events and lifelines with this event. anoEvent, messageID,
	 * MOSID and the DOM node are not copied and stay null.
	 */
	public SDEvent copy(){
		SDEvent s = new SDEvent();
		s.eventID=eventID;
		s.name=name;
		s.inDegree=inDegree;
		s.nextEvent1=nextEvent1;
		s.nextEvent2=nextEvent2;
		s.receiver=receiver;
		s.sender=sender;
		s.type=type;
		return s;
	}
	
	public Node getNode(){
		return eventNode;
	}
	
	public void setNode(Node node){
		eventNode=node;
	}
	
	public void addInDegree(){
		inDegree++;
	}
	
	public void subInDegree(){
		inDegree--;
	}

	public String getEventID() {
		return eventID;
	}
	
	public void setEventID(String eventID){
		this.eventID = eventID;
	}
	

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}
	
	public void setType(int type) {
		this.type = type;
	}

	public Lifeline getSender() {
		return sender;
	}
	
	public void setSender(Lifeline sender) {
		this.sender = sender;
	}

	public Lifeline getReceiver() {
		return receiver;
	}
	
	public void setReceiver(Lifeline receiver) {
		this.receiver = receiver;
	}
	
	public void setAnoEvent(SDEvent anoevent){
		this.anoEvent = anoevent;
	}
	
	public SDEvent getAnoEvent(){
		return anoEvent;
	}

	public SDEvent getNextEvent1() {
		return nextEvent1;
	}

	public void setNextEvent1(SDEvent nextEvent1) {
		this.nextEvent1 = nextEvent1;
	}

	public SDEvent getNextEvent2() {
		return nextEvent2;
	}

	public void setNextEvent2(SDEvent nextEvent2) {
		this.nextEvent2 = nextEvent2;
	}

	public int getInDegree() {
		return inDegree;
	}

	public void setInDegree(int inDegree) {
		this.inDegree = inDegree;
	}

	public String getMessageID() {
		return messageID;
	}

	public void setMessageID(String messageID) {
		this.messageID = messageID;
	}
	
	/**
	 * A receive event (-1) returns its own name. Any other type reads the name from the event at
	 * the other end, so anoEvent must be set, or this throws.
	 */
	public String getRelatedMessage(){
		if(this.type==-1)
			return name;
		return this.anoEvent.getName();
	}
}
