/*
 * Models one node of an activity diagram: a display name, the class and method it stands for, and
 * the list of links that leave it. ActivityDiagram.addLink fills that list and the path search
 * walks it. singleMatch checks the class and method pair against a slice of parsed log items.
 */
package cn.edu.nju.seg.jasmine.adverifier;

import java.util.ArrayList;

public class Activity {
	String activityName;
	String className;
	String methodName;
	String swimlaneName;
	public Activity(String an,String cn,String mn){
		activityName = new String(an);
		className = new String(cn);
		methodName = new String(mn);
	}
	public Activity(String an){
		this.activityName = new String(an);
	}
	public boolean addLink(Link new_alt){
		return alt.add(new_alt);
	}
	/**
	 * Scans the half-open range from..to-1 and returns true at the first item whose class and
	 * method both equal this activity's. An empty range gives false. An activity built with the
	 * one-argument constructor matches nothing until both setters have run.
	 */
	public boolean singleMatch(LogItem[] li,int from,int to){
		boolean result = false;
		for(int i = from; i < to; i++){
			if(li[i].getClassName().equals(className) && li[i].getMethodName().equals(methodName)){
				result = true;
				break;
			}
		}
		return result;
	}
	/**
	 * Outgoing links, kept in the order they were added.
	 */
	ArrayList<Link> alt = new ArrayList<Link>();
	public void setClassName(String className) {
		this.className = new String(className);
	}
	public void setMethodName(String methodName) {
		this.methodName = new String(methodName);
	}
	public void setSwimlaneName(String swimLaneName) {
		this.swimlaneName = new String(swimLaneName);
	}
	public String getSwimlaneName() {
		return swimlaneName;
	}
	public String toString() {
		StringBuffer strBuf = new StringBuffer();
		strBuf.append("Activity:" + activityName + "_");
		strBuf.append(className + "_");
		strBuf.append(methodName);
		return strBuf.toString();
	}
}
