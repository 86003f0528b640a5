/*
 * Models one sequence diagram as a directed graph of send and receive events built from its
 * messages. The constructor calls generateDAG, which numbers the events, links each to at most two
 * successors and counts in-degrees. Later queries look up objects by "name:class" strings and
 * follow successor links to reach events on the _this:_Process lifeline. The event map's keys run
 * from 0 to size-1, and the index loops rely on that.
 */
package cn.edu.nju.seg.sscc.sd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SequenceDiagram {
	private int					sdID;
	private HashMap<Integer, SDObject>	sdObjects;
	private HashMap<Integer, SDMessage>	sdMessages;
	/**
	 * Keys equal event IDs: message i, in iteration order, yields send 2i and receive 2i+1.
	 */
	private HashMap<Integer, SDEvent>	sdEvents;
	
	private String name;	
	
	public SequenceDiagram(int id, HashMap<Integer, SDObject> objects,HashMap<Integer, SDMessage> messages, String name) {
		this.sdID = id;
		this.sdObjects = objects;
		this.sdMessages = messages;
		this.sdEvents = new HashMap<Integer, SDEvent> ();
		this.name = name;
		this.generateDAG();
	}
	
	private void generateDAG() {
		int i = 0;
		// Numbering follows the HashMap's iteration order over messages, not their tags, so n
		// messages give event IDs 0 to 2n-1.
		for (SDMessage message : sdMessages.values()) {
			SDEvent sendEvent = new SDEvent(i*2, message.getSenderID(), message.getReceiverID(), message.getMessageID(), 0, SDEvent.SEND_EVENT, -1, -1, message.getMethod());
			SDEvent receiveEvent = new SDEvent(i*2+1, message.getSenderID(), message.getReceiverID(), message.getMessageID(), 0, SDEvent.RECV_EVENT, -1, -1, message.getMethod());
			sdEvents.put(i*2, sendEvent);
			sdEvents.put(i*2+1, receiveEvent);
			i++;
		}
		
		for (int k = 0; k < sdEvents.size(); k++) {
			// Trace for A->B then B->C, giving events 0,1 and 2,3. Event 0 links to 1. Event 2's
			// sender B equals event 1's receiver B, so 0 gets no second link. Event 1 links to 2
			// because B sends next, event 2 links to 3, and event 3 has no successors.
			if (sdEvents.get(Integer.valueOf(k)).getType() == SDEvent.SEND_EVENT) {
				sdEvents.get(k).setNextEventID1(sdEvents.get(k + 1).getEventID());
				// A send also links to the following send when that send's sender differs from
				// this message's receiver.
				if (k+2 < sdEvents.size() && sdEvents.get(Integer.valueOf(k+2)).getSenderID() != sdEvents.get(Integer.valueOf(k+1)).getReceiverID()) {
					sdEvents.get(k).setNextEventID2(sdEvents.get(k + 2).getEventID());
				}
			}else{
				boolean hasNext = false;
				if(k+1 < sdEvents.size() && sdEvents.get(Integer.valueOf(k+1)).getSenderID() == sdEvents.get(Integer.valueOf(k)).getReceiverID()){
					sdEvents.get(k).setNextEventID1(sdEvents.get(k + 1).getEventID());
					hasNext = true;					
				}				
				// k is odd, so l visits only later receive events; the first one with the same
				// sender and receiver fills the free slot.
				for (int l = k+2; l < sdEvents.size(); l+=2){
					if (sdEvents.get(Integer.valueOf(l)).getReceiverID() == sdEvents.get(Integer.valueOf(k)).getReceiverID() && sdEvents.get(Integer.valueOf(l)).getSenderID() == sdEvents.get(Integer.valueOf(k)).getSenderID()) {
						if (hasNext){							
							sdEvents.get(k).setNextEventID2(sdEvents.get(l).getEventID());
						}else {
							sdEvents.get(k).setNextEventID1(sdEvents.get(l).getEventID());
						}						
						break;
					}
				}
			}
		}
		
		// Every successor slot that is not -1, on a send or receive event, adds one to its
		// target's in-degree; events of other types add nothing.
		for(int t = 0; t < sdEvents.size(); t++){
			SDEvent e = sdEvents.get(t);
			if(e.getNextEventID1() != -1 && e.getType() == SDEvent.SEND_EVENT){
				sdEvents.get(e.getNextEventID1()).addInDegree();
			}
			if(e.getNextEventID1() != -1 && e.getType() == SDEvent.RECV_EVENT){
				sdEvents.get(e.getNextEventID1()).addInDegree();
			}
			if(e.getNextEventID2() != -1 && e.getType() == SDEvent.SEND_EVENT){
				sdEvents.get(e.getNextEventID2()).addInDegree();
			}
			if(e.getNextEventID2() != -1 && e.getType() == SDEvent.RECV_EVENT){
				sdEvents.get(e.getNextEventID2()).addInDegree();
			}
		}
	}
	
	/**
	 * Resolves snd and rcv as "name:class" strings and returns the first event, in map order,
	 * whose type, sender, receiver and method all match. Object matching uses the equals inherited
	 * from Object, so it needs the same instance.
	 */
	public SDEvent findEvent(int type, String snd, String rcv, String method) {
		
		Iterator<SDEvent> it = sdEvents.values().iterator();
		while (it.hasNext()) {
			SDEvent ev = it.next();
			SDObject sender = findObject(snd);
			SDObject receiver = findObject(rcv);
			// Returns null when neither string names an object; if only one resolves, the other
			// side can never match, so the result is null as well.
			if (sender == null && receiver == null) {
				return null;
			}
			SDObject evsender = sdObjects.get(ev.getSenderID());
			SDObject evreceiver = sdObjects.get(ev.getReceiverID());
			if (ev.getType() == type && evsender.equals(sender)
					&& evreceiver.equals(receiver)
					&& ev.getMethod().equals(method)) {
				return ev;
			}
		}
		return null;
	}
	
	public SDObject findObject(String objStr) {
		// objStr must contain ':'. "a:B" gives name a and class B, and any text after a second
		// colon is ignored.
		String[] objsplits = objStr.split(":");
		String objName = objsplits[0];
		String className = objsplits[1];

		Iterator<SDObject> it = sdObjects.values().iterator();
			while (it.hasNext()) {
				SDObject obj = it.next();
				if (obj.getObjectName().equals(objName)
						&& obj.getClassName().equals(className)) {
					return obj;
				}
			}
		return null;
	}
	
	/**
	 * Collects the nearest _this:_Process events after event. A direct successor on that lifeline
	 * is added as it is; otherwise that successor's own successors are checked, and any that are
	 * off the lifeline are searched recursively. Example: receive 1 -> send 2 on another object ->
	 * receive 3 on _this gives [3].
	 */
	public ArrayList<SDEvent> getNextThisProcessEvents(SDEvent event){	// the next _this send event of event(receive event) 
		ArrayList<SDEvent> ret = new ArrayList<SDEvent>();
		
		int[] nexts = event.getNextEventIDs();
		if (nexts == null || nexts.length == 0){
			return ret;
		}else{
			for(int i = 0; i < nexts.length; i++){
				SDEvent next = sdEvents.get(nexts[i]);
				SDObject obj = sdObjects.get(next.getBelongingSDObjectID());
				if(!obj.getClassName().equals(SDObject.THIS_PROCESS) || !obj.getObjectName().equals(SDObject.THIS_INSTANCE)){
					int[] next2s = next.getNextEventIDs();
					// A successor with no links of its own ends that branch.
					if (next2s == null) {
						continue;
					}
					for(int j = 0; j < next2s.length; j++){
						SDEvent next2 = sdEvents.get(next2s[j]);
						SDObject obj2 = sdObjects.get(next2.getBelongingSDObjectID());
						if(obj2.getClassName().equals(SDObject.THIS_PROCESS) && obj2.getObjectName().equals(SDObject.THIS_INSTANCE)){
							ret.add(next2);
						}else{
							ret.addAll(getNextThisProcessEvents(next2));
						}
					}									
				}else{
					ret.add(next);	// maybe exceptive here
				}				
			}
			return ret;
		}
	}
	
	/**
	 * Counts the events whose owning object, found through getBelongingSDObjectID, is
	 * _this:_Process.
	 */
	public int getThisProcessEventsNumber(){
		int n = 0;
		for(SDEvent event: sdEvents.values()){
			SDObject obj = sdObjects.get(event.getBelongingSDObjectID());
			if(obj.getObjectName().equals(SDObject.THIS_INSTANCE) && obj.getClassName().equals(SDObject.THIS_PROCESS)){
				n++;
			}
		}
		return n;
	}
	
	// for temp
	public List<EventSequence> genEventSequenceList(){
		return null;
	}
	
	public int getSequenceDiagramID() {
		return sdID;
	}
	public void setSequenceDiagramID(int sequenceDiagramID) {
		this.sdID = sequenceDiagramID;
	}
	public HashMap<Integer, SDObject> getSDObjects() {
		return sdObjects;
	}
	public void setSDObjects(HashMap<Integer, SDObject> objects) {
		this.sdObjects = objects;
	}
	public HashMap<Integer, SDMessage> getSDMessages() {
		return sdMessages;
	}
	public void setSDMessages(HashMap<Integer, SDMessage> messages) {
		this.sdMessages = messages;
	}
	public HashMap<Integer, SDEvent> getSDEvents() {
		return sdEvents;
	}
	public void setSDEvents(HashMap<Integer, SDEvent> events) {
		this.sdEvents = events;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	public void display(){
		// Prints events in ID order: ID, in-degree, sender, receiver, type, both successors and
		// method.
		for(int i = 0; i < sdEvents.size(); i++){
			SDEvent e = sdEvents.get(i);
			System.out.println(e.getEventID() + " " + e.getInDegree() + " " + e.getSenderID() + " " + e.getReceiverID() + " " + e.getType() + " " + e.getNextEventID1() + " " + e.getNextEventID2() + " " + e.getMethod() );
		}
	}
	
	public SDObject getSDObject(int index){
		return sdObjects.get(index);
	}
	
	public SDMessage getSDMessage(int index){
		return sdMessages.get(index);
	}
	
	public SDEvent getSDEvent(int index){
		return sdEvents.get(index);
	}
}
