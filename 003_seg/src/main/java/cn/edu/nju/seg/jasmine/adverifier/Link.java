/*
 * Connects one or more source activities to one or more target activities under a name. Two links
 * are equal when their names match and both endpoint lists hold the same activity objects in the
 * same order, since Activity keeps Object's equals.
 */
package cn.edu.nju.seg.jasmine.adverifier;

import java.util.ArrayList;

public class Link {
	String lname;
	ArrayList<Activity> from;
	ArrayList<Activity> to;
	public Link(String ln){
		lname = ln;
		from = new ArrayList<Activity>();
		to = new ArrayList<Activity>();
	}
	public boolean addFrom(Activity new_from){
		return from.add(new_from);
	}
	public boolean addTo(Activity new_to){
		return to.add(new_to);
	}
	public boolean equals(Object o){
		if(!(o instanceof Link)){
			return false;
		}
		else {
			Link tmp = (Link)o;
			if(this.lname.equals(tmp.lname) && this.from.equals(tmp.from) && this.to.equals(tmp.to)){
				return true;
			}
			else return false;
		}
	}
	/**
	 * Shallow copy: the list itself can be changed freely, but the activities in it are shared.
	 */
	public ArrayList<Activity> getFrom(){
		return (ArrayList<Activity>)from.clone();
	}
	public String toString(){
		StringBuffer strBuf = new StringBuffer();
		strBuf.append("Link: " + lname + "\n");
		strBuf.append("from:\n");
		for(int i = 0; i < from.size(); i++){
			strBuf.append("(" + i + ") " + from.get(i).toString() + "\n");
		}
		strBuf.append("to:\n");
		for(int i = 0; i < to.size(); i++){
			strBuf.append("(" + i + ") " + to.get(i).toString() + "\n");
		}
		return strBuf.toString();
	}
}
