/*
 * Progress of one Link inside a State: wait lists sources still blocking it, finish lists unplayed
 * targets; both constructors clone these lists.
 */
package cn.edu.nju.seg.jasmine.adverifier;

import java.util.ArrayList;

class Stateful_Link{
	public Stateful_Link(Link lnk){
		link = lnk;
		wait=(ArrayList<Activity>) link.from.clone();
		finish=(ArrayList<Activity>) link.to.clone();		
	}
	public Stateful_Link(Stateful_Link target){
		link = target.link;
		wait = (ArrayList<Activity>) target.wait.clone();
		finish = (ArrayList<Activity>) target.finish.clone();
	}
	ArrayList<Activity> wait;
	ArrayList<Activity> finish;	
	Link link;
}
