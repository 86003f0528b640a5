/*
 * A lifeline object of a sequence diagram, identified by the tag from the model file, with the
 * instance name and class name parsed by SDReader.
 */
package cn.edu.nju.seg.basis.sd;

public class SDObject {
	//---property---
	private int objectID;
	private String objectName=null;
	private String className;
	
	//---class---
	public final static String THIS_INSTANCE="_this";
	public final static String THIS_PROCESS="_Process";

	//---methods---
	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public SDObject(int objectID,String objectName,String className)
	{
		this.objectID = objectID;
		this.objectName= objectName;
		this.className = className;
	}

	
	public String toString()
	{
		String ret = "SDObject#"+this.objectID + " " + this.objectName+":"+this.className;
		return ret;
	}
	
	//Accessors
	public int getObjectID()
	{
		return objectID;
	}

	public void setObjectID(int objectID)
	{
		this.objectID = objectID;
	}

	public String getObjectName()
	{
		return objectName;
	}

	public void setObjectName(String objectName)
	{
		this.objectName = objectName;
	}



}
