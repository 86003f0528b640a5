/*
 * Object lifeline in a sequence diagram. It holds an ID, the object's name and class, the IDs of
 * the events covering it, its event list, and a flag that InteractionOverviewDiagram.filter uses
 * to drop lifelines without events.
 */
package IOD;

import java.util.LinkedList;
import java.util.List;

public class Lifeline {
	
	private String lifelineID;
	
	private String objectName;
	
	private String objectClass;
	
	private List<SDEvent> events;
	
	/**
	 * Stays false until setHaveEvents is called.
	 */
	private boolean haveEvents=false;
	
	/**
	 * 本对象被哪些事件覆盖
	 */
	private List<String> coveredBy;

	public Lifeline(String lifelineID, String objectName,
			String objectClass, List<String> coveredBy) {
		super();
		this.lifelineID = lifelineID;
		this.objectName = objectName;
		this.objectClass = objectClass;
		this.coveredBy = coveredBy;
	}
	
	/**
	 * Builds a new lifeline that shares the same coveredBy and events lists with this one.
	 * haveEvents is not carried over and starts false on the copy.
	 */
	public Lifeline copy(){
		Lifeline line = new Lifeline(this.lifelineID, this.objectName, this.objectClass, this.coveredBy);
		line.setEvents(this.events);
		return line;
	}
	
	public String getId() {
		return lifelineID;
	}

	public String getObjectName() {
		return objectName;
	}

	public String getObjectClass() {
		return objectClass;
	}

	public void setEvents(List<SDEvent> events) {
		this.events = events;
	}
	
	public List<SDEvent> getEvents() {
		return events;
	}
	
	/**
	 * Collects events of type -1, the receive side by SDEvent's rule. setEvents must have been
	 * called first, because events starts null.
	 */
	public List<SDEvent> getRecieveEvents(){
		List<SDEvent> rEvents = new LinkedList<SDEvent>();
		for(int i=0; i < events.size(); i++){
			if(events.get(i).getType() == -1){
				rEvents.add(events.get(i));
			}
		}
		return rEvents;
	}

	public void setHaveEvents(boolean haveEvents) {
		this.haveEvents = haveEvents;
	}
	
	public boolean getHaveEvents(){
		return haveEvents;
	}

	public List<String> getCoveredBy() {
		return coveredBy;
	}
	
}
