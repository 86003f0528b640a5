/*
 * Tracks how far play has progressed through an activity diagram, with one Stateful_Link per
 * diagram Link recording the sources still blocking it (wait) and the targets not yet played
 * (finish). Only links leaving an activity in newly_played are candidates for play. play never
 * changes its argument: it copies the state, fires at most one enabled link that has the requested
 * activity as a target, and returns the copy, or null if nothing could fire. mapper lets a diagram
 * Link be resolved to this state's own progress record.
 */
package cn.edu.nju.seg.jasmine.adverifier;

import java.util.ArrayList;
import java.util.HashMap;

class State {
	public State(ActivityDiagram ini) {
		ad = ini;
		newly_played = new ArrayList<Activity>();
		newly_played.add(ini.start);
		this.playedActs = new ArrayList<Activity>();
		this.playedActs.add(ini.start);
		for (int i = 0; i < ad.links.size(); i++) {
			Stateful_Link added = new Stateful_Link(ad.links.get(i));
			links.add(added);
			mapper.put(added.link, added);
		}
		// With a single outgoing link, the start activity no longer blocks it.
		if (ini.start.alt.size() == 1)
			mapper.get(ini.start.alt.get(0)).wait.remove(ini.start);
	}

	public State(State other) {
		ad = other.ad;
		// ArrayList.clone gives new lists holding the same Activity objects, so adding to the
		// copy's lists leaves the original's untouched.
		this.newly_played = (ArrayList<Activity>) other.newly_played.clone();
		this.playedActs = (ArrayList<Activity>) other.playedActs.clone();
		for (int i = 0; i < other.links.size(); i++) {
			Stateful_Link added = new Stateful_Link(other.links.get(i));
			links.add(added);
			mapper.put(added.link, added);
		}
	}

	/**
	 * The search reads current.newly_played but writes only to next, so removing entries from
	 * next.newly_played cannot disturb the loop; the first match found is taken.
	 */
	public static State play(State current, Activity play) {
		// Using following code to copy current state.
		State next = new State(current);
		// Only activities of this diagram can be played.
		if (!current.ad.activities.contains(play))
			return null;

		boolean finded = false;
		for (int i = 0; i < current.newly_played.size(); i++) {
			int selection = current.newly_played.get(i).alt.size();
			for (int j = 0; j < selection; j++) {
				Stateful_Link stateful = next.mapper.get(current.newly_played
						.get(i).alt.get(j));
				// A link is enabled only once its wait list is empty. Example: a link from A to
				// [C, D], where A has only this link, is enabled right after A; playing C leaves
				// finish [D].
				if (stateful.wait.isEmpty()) {
					int target = stateful.finish.indexOf(play);
					if (target >= 0) {
						Activity fresh_one = stateful.finish.get(target);
						next.playedActs.add(fresh_one);
						next.newly_played.add(fresh_one);
						// With a single outgoing link, the played activity
						// no longer blocks it.
						if (fresh_one.alt.size() == 1)
							next.mapper.get(fresh_one.alt.get(0)).wait
									.remove(fresh_one);
						stateful.finish.remove(target);
						// All targets reached: reset the link and retire its sources.
						if (stateful.finish.isEmpty()) {
							stateful.wait = (ArrayList<Activity>) stateful.link.from
									.clone();
							stateful.finish = (ArrayList<Activity>) stateful.link.to
									.clone();
							for (int w = 0; w < stateful.wait.size(); w++)
								next.newly_played.remove(stateful.wait.get(w));
						}
						// Taking one branch resets the alternative links.
						if (selection > 1) {
							for (int k = 0; k < selection; k++) {
								if (k != j) {
									Link exclusive = current.newly_played
											.get(i).alt.get(k);
									next.mapper.get(exclusive).wait = (ArrayList<Activity>) exclusive.from
											.clone();
								}
							}
						}
						finded = true;
						break;
					}
				}
			}
			if (finded)
				break;
		}
		if (!finded)
			return null;
		return next;
	}

	public boolean played(Activity act) {
		return playedActs.contains(act);
	}

	ArrayList<Stateful_Link> links = new ArrayList<Stateful_Link>();
	ArrayList<Activity> newly_played;
	ArrayList<Activity> playedActs;
	ActivityDiagram ad;
	/**
	 * Rebuilt by each constructor so that states never share Stateful_Link objects; links holds
	 * the same objects in diagram order.
	 */
	HashMap<Link, Stateful_Link> mapper = new HashMap<Link, Stateful_Link>();
}
