/*
 * Holds an activity diagram: its activities, a name index over them, its links, and the chosen
 * start and end activities. Activities must be added before any link that touches them, because
 * addLink rejects a link whose endpoints are not already in the list. An accepted link is also
 * registered on each of its source activities.
 */
package cn.edu.nju.seg.jasmine.adverifier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ActivityDiagram {
	String name;
	public ActivityDiagram(String n){
		name = n;
	}
	/**
	 * A later activity with the same name replaces the earlier one in the name index, but both
	 * stay in the list.
	 */
	public boolean addActivity(Activity new_act){
		_hMapActNameToAct.put(new_act.activityName, new_act);
		return activities.add(new_act);
	}
	public boolean addLink(Link new_link){
		for(int i = 0 ; i < new_link.from.size();i++){
			// contains relies on equals, which Activity does not override, so only the very
			// objects added earlier pass this check.
			if(!activities.contains(new_link.from.get(i))){
				return false;
			}
		}
		for(int j = 0; j < new_link.to.size(); j++){
			if(!activities.contains(new_link.to.get(j))){
				return false;
			}
		}
		boolean result = true;
		for(int k = 0; k < new_link.from.size(); k++){
			if(!new_link.from.get(k).addLink(new_link)){
				result = false;
			}
		}
		// The link is stored even when a source activity reported failure; only the return value
		// shows it.
		links.add(new_link);
		return result;
	}
	public Activity getStart() {
		return start;
	}
	public void setStart(Activity start) {
		this.start = start;
	}
	public Activity getEnd() {
		return end;
	}
	public void setEnd(Activity end) {
		this.end = end;
	}
	public Activity getActivity(String name){
		return _hMapActNameToAct.get(name);
	}
	/**
	 * Returns a copy without the start and end activities, so changing it leaves the diagram as it
	 * was.
	 */
	public ArrayList<Activity> trueActivities(){
		ArrayList<Activity> true_activities = (ArrayList<Activity>)activities.clone();
		true_activities.remove(start);
		true_activities.remove(end);
		return true_activities;
	}
	public ArrayList<Link> getLinks(){
		return (ArrayList<Link>)(links.clone());
	}
	/**
	 * Linear search that returns the first link with that name, or null if there is none.
	 */
	public Link getLink(String name){
		for(int i = 0; i < links.size(); i++){
			if(links.get(i).lname.equals(name)){
				return links.get(i);
			}
		}
		return null;
	}
	ArrayList<Activity> activities = new ArrayList<Activity>();
	Map<String, Activity> _hMapActNameToAct = new HashMap<String, Activity>();
	ArrayList<Link> links = new ArrayList<Link>();
	Activity start,end;
	public String toString(){
		StringBuffer strBuf = new StringBuffer();
		strBuf.append("ActivityDigram:" + name + "\n");
		for(Activity act : activities){
			strBuf.append(act.toString() + '\n');
		}
		for(Link link : links){
			strBuf.append(link.toString());
		}
		return strBuf.toString();
	}
}
