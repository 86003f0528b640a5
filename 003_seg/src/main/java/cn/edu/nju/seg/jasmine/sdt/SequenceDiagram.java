/*
 * Holds the objects and messages of a sequence diagram and looks them up by ID.
 */
package cn.edu.nju.seg.jasmine.sdt;

import java.util.ArrayList;

public class SequenceDiagram {
	protected ArrayList SDObjects;
	
	protected ArrayList SDMessages;
	
	public SequenceDiagram() {
		SDObjects = new ArrayList();
		SDMessages=new ArrayList();
	}
	
	public void addSDObject(SDObject object){
		SDObjects.add(object);
	}
	public void addSDMessage(SDMessage message){
		SDMessages.add(message);
	}

	public ArrayList getSDMessages() {
		return SDMessages;
	}

	
	public ArrayList getSDObjects() {
		return SDObjects;
	}
	
	/**
	 * A linear search that returns the first object with the given ID, or null when none matches;
	 * getSDMessage works the same way for messages.
	 */
	public SDObject getSDObject(int id){
		for(int i=0;i<SDObjects.size();i++){
			SDObject o=(SDObject)SDObjects.get(i);
			if(o.objectID==id) return o;
		}
		return null;
		
	}
	public SDMessage getSDMessage(int id){
		for(int i=0;i<SDMessages.size();i++){
			SDMessage m=(SDMessage)SDMessages.get(i);
			if(m.messageID==id) return m;
		}
		return null;
		
	}
}
