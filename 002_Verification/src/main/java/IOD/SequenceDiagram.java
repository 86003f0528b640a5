/*
 * Sequence diagram with a name, its lifelines, its message events and its messages. transposeCopy
 * makes a version with every successor link between events reversed, and the copy shares its
 * lifelines with the original.
 */
package IOD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @describe 顺序图的类
 */

public class SequenceDiagram extends UMLModel{
	
	private String name;

	/**
	 * 本顺序图的所有对象节点
	 */
	private List<Lifeline> lifelines;
	
	/**
	 * 本顺序图的所有消息事件
	 */
	private List<SDEvent> events;
	
	/**
	 * Messages that can carry an order tag in the presentation.
	 */
	private List<SDMessage> messages = new ArrayList<SDMessage>();
	
	
	public SequenceDiagram(String modelPath) {
		super(modelPath);
		lifelines = new ArrayList<Lifeline>();
		events = new ArrayList<SDEvent>();
	}

	/**
	 * Leaves events null, so setEvents must come before transposeCopy or any use of getEvents'
	 * result.
	 */
	public SequenceDiagram(String modelPath, List<Lifeline> lifelines) {
		super(modelPath);
		this.lifelines = lifelines;
	}
	
	/**
	 * The first pass makes a fresh event for each original from only its ID, name, type and
	 * lifelines. anoEvent, messageID, MOSID and the DOM node are not carried over, and inDegree
	 * starts at 0. The copy's messages list is a new, empty one.
	 */
	public SequenceDiagram transposeCopy(){
		SequenceDiagram sd = new SequenceDiagram(this.modelPath, lifelines);
		List<SDEvent> sdEvents = new ArrayList<SDEvent>();
		HashMap<SDEvent,SDEvent> replace = new HashMap<SDEvent,SDEvent>();
		for(int i=0;i<events.size();i++){
			SDEvent e = events.get(i);
			SDEvent newEvent = new SDEvent(e.getEventID(), e.getName(), e.getType(), e.getSender(), e.getReceiver()); 
			sdEvents.add(newEvent);
			replace.put(e, newEvent);
		}
		// The second pass reverses links slot by slot. For example, if e.nextEvent1 is f, then the
		// copy of f gets the copy of e as its nextEvent1. A null successor maps to null through
		// replace and is skipped.
		for(int i=0;i<events.size();i++){
			SDEvent e = events.get(i);
			SDEvent newE = replace.get(e);
			SDEvent nextEvent1 = e.getNextEvent1();
			SDEvent nextEvent2 = e.getNextEvent2();
			SDEvent ne1 = replace.get(nextEvent1);
			SDEvent ne2 = replace.get(nextEvent2);
			// 反转边：后继事件的副本指回当前事件的副本
			if (ne1 != null) ne1.setNextEvent1(newE);
			if (ne2 != null) ne2.setNextEvent2(newE);
		}
		sd.setEvents(sdEvents);
		return sd;
	}
	
	public List<Lifeline> getLifelines() {
		return lifelines;
	}

	public List<SDEvent> getEvents(){
		return events;
	}
	
	public void setEvents(List<SDEvent> events) {
		this.events = events;
	}

	public void setLifelines(List<Lifeline> lifelines) {
		this.lifelines = lifelines;
	}

	public List<SDMessage> getMessages() {
		return messages;
	}

	public void setMessages(List<SDMessage> messages) {
		this.messages = messages;
	}

	public void setName(String name){
		this.name = name;
	}
	
	public String getName(){
		return name;
	}
	
	
}
