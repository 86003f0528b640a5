/*
 * Holds one execution trace: an ordered list of SDEvent nodes tied to an SDEventDAG, built either
 * by appending the events of a stack or by copying another trace.
 */
package cn.edu.nju.seg.jasmine.sdt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Stack;

public class SDEExecuteTrace {
    SDEventDAG eventDAG;
    int EETID;
    ArrayList SDEvents = new ArrayList();
    ArrayList matchedRETIDs = new ArrayList();

    public SDEExecuteTrace(){
    }

    public SDEExecuteTrace(SDEventDAG dag){
        this.eventDAG = dag;
    }
    
    /**
     * Copies each event's fields into a new SDEvent, sharing sender, receiver and method. isMarked
     * is not copied, and matchedRETIDs starts empty. A second pass repoints next1 and next2 to the
     * copy with the same eventID, so links stay inside the new list. A link whose ID has no copy
     * keeps pointing at the original, and with duplicate IDs the last match wins.
     */
    public SDEExecuteTrace(SDEExecuteTrace eet){
    	this.eventDAG = eet.eventDAG;
    	this.EETID = eet.EETID;
    	
    	for (int i=0 ; i<eet.SDEvents.size() ; i++){
    		SDEvent sde = (SDEvent)eet.SDEvents.get(i);
    		SDEvent newSDE = new SDEvent();
    		
    		newSDE.eventID = sde.eventID;
    		newSDE.inDegree = sde.inDegree;
    		newSDE.method = sde.method;
    		newSDE.next1 = sde.next1;
    		newSDE.next2 = sde.next2;
    		newSDE.receiver = sde.receiver;
    		newSDE.sender = sde.sender;
    		newSDE.type = sde.type;
    		
    		SDEvents.add(newSDE);
    	}
    	
    	for(int t=0 ; t<SDEvents.size() ; t++){
    		SDEvent csde = (SDEvent)SDEvents.get(t);
    		if (csde.next1 != null)
	    		for (int k=0 ; k<SDEvents.size() ; k++){
    	    		SDEvent sde1 = (SDEvent)SDEvents.get(k);
        			if (sde1.eventID == csde.next1.eventID)
    					csde.next1 = sde1;
    			}
    		if (csde.next2 != null)
	    		for (int k=0 ; k<SDEvents.size() ; k++){
    	    		SDEvent sde2 = (SDEvent)SDEvents.get(k);
        			if (sde2.eventID == csde.next2.eventID)
    					csde.next2 = sde2;
    			}
    	}
    }

    /**
     * A Stack iterates from bottom to top, so events are appended in the order they were pushed,
     * and the stack is left unchanged.
     */
    public void addEvents(Stack s){
    	// add events in stack into eventlist
    	Iterator i = s.iterator();

    	while (i.hasNext()){
    		SDEvent sde = (SDEvent)i.next();
    		SDEvents.add(sde);
    	}
    }

    public SDEventDAG getEventDAG() {
		return eventDAG;
	}

	public void setEventDAG(SDEventDAG eventDAG) {
		this.eventDAG = eventDAG;
	}

	public ArrayList getSDEvents() {
		return SDEvents;
	}

	public void setSDEvents(ArrayList events) {
		SDEvents = events;
	}
}
