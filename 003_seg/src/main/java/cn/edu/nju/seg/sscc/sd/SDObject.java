/*
 * Holds one lifeline object of a sequence diagram: its tag, its label name and its class name.
 */
package cn.edu.nju.seg.sscc.sd;

public class SDObject{	
	private int objectID;
	private String objectName;
	private String className;
	
	/**
	 * The name/class pair "_this" / "_Process" marks the lifeline that SequenceDiagram singles out
	 * when it counts events and walks successor links.
	 */
	public static final String THIS_INSTANCE = "_this";
	public static final String THIS_PROCESS = "_Process";
	
	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}
	
	public SDObject(int id, String objectName, String className) {
		this.objectID = id;
		this.objectName = objectName;
		this.className = className;
	}
	
	public String toString(){
		String ret = "SDObject#" + objectID + " " + objectName + ":" + className;
		return ret;
	}

	public int getObjectID() {
		return objectID;
	}

	public void setObjectID(int objectID) {
		this.objectID = objectID;
	}

	public String getObjectName() {
		return objectName;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}
}
