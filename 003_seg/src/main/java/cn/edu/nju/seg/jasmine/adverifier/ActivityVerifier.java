/*
 * Enumerates every path from the diagram's start activity to its end activity once, in the
 * constructor, and then checks parsed log items against those paths. A path is the list of State
 * snapshots recorded during the walk, and the played activities of the last snapshot give the full
 * order. findPaths forks at branch points and recurses, adding one finished path per branch.
 * verify and trailVerify return the index of the first path whose activities line up with the log,
 * or -1.
 */
package cn.edu.nju.seg.jasmine.adverifier;

import java.io.PrintStream;
import java.util.ArrayList;

public class ActivityVerifier {
	private PrintStream out = null;
	ActivityDiagram ad;
	ArrayList<State> paths[];
	public ActivityVerifier(ActivityDiagram a,PrintStream out) {
		ad = a;
		// out must be set before traversal runs, because traversal prints the path count and every
		// path through it.
		this.out = out;
		paths = traversal();
	}

	public ArrayList<State>[] traversal() {
		ArrayList<ArrayList<State>> paths = new ArrayList<ArrayList<State>>();
		State init = new State(ad);
		ArrayList<State> uncomp = new ArrayList<State>();
		int num = findPaths(paths, uncomp, init);
		out.println("There are " + num + " path(s) in all.");
		ArrayList<State>[] result = new ArrayList[paths.size()];
		for (int i = 0; i < paths.size(); i++) {
			result[i] = paths.get(i);
			out.print(pathString(result[i]));
			out.println();
		}
		return result;
	}
	/**
	 * Joins the activity names of the path's final state, each followed by a dash, for example
	 * A-B-C-.
	 */
	public String pathString(ArrayList<State> result) {
		ArrayList<Activity> dis = result.get(result.size() - 1).playedActs;
		StringBuffer strBuf = new StringBuffer();
		for (int j = 0; j < dis.size(); j++) {
			strBuf.append(dis.get(j).activityName+ "-");
		}
		return strBuf.toString();
	}

	/**
	 * Advances the state until the end activity has been played, appending the states that qualify
	 * to u. Returns how many complete paths were added to p.
	 */
	public int findPaths(ArrayList<ArrayList<State>> p, ArrayList<State> u,
				 State in) {
		while (!in.playedActs.contains(ad.end)) {
			for (int i = 0; i < in.newly_played.size(); i++) {
				int alt_size = in.newly_played.get(i).alt.size();
				// An activity with several outgoing links counts as a branch point only when none
				// of its links is already free to fire and more than one is waiting on at most one
				// activity.
				if (alt_size > 1) {
					int available = 0;
					int passed = 0;
					for (int k = 0; k < alt_size; k++) {
						Link lk0 = in.newly_played.get(i).alt.get(k);
						if (in.mapper.get(lk0).wait.size() <= 1)
							available++;
						if (in.mapper.get(lk0).wait.size() == 0)
							passed++;
					}
					if (passed < 1 && available > 1) {
						int count = 0;
						for (int j = 0; j < alt_size; j++) {
						    Link lk = in.newly_played.get(i).alt.get(j);
							State step = new State(in);
							// Each branch gets its own copy of the state and of the path so far.
							// Removing the branching activity from the chosen link's waiting list
							// frees only that link.
							step.mapper.get(lk).wait
									.remove(step.newly_played.get(i));
							ArrayList<State> fork = (ArrayList<State>) u
									.clone();
							if (!step.played(step.mapper.get(lk).finish.get(0))) {
								State newest = State.play(step, step.mapper.get(lk).finish.get(0));
								count += findPaths(p, fork, newest);
							}
						}
						return count;
					} else
						break;
				}
			}
			// Only states that played exactly one new activity are kept as steps of the path.
			if (in.newly_played.size() == 1) {
				u.add(in);
			}
			for (int m = 0; m < in.newly_played.size(); m++) {
				for (int l = 0; l < in.newly_played.get(m).alt
						.size(); l++) {
					Link lk2 = in.newly_played.get(m).alt.get(l);
					int amount_of_waitings = in.mapper.get(lk2).wait
							.size();
					// The first link with nothing left to wait on fires and plays its first
					// target, if that target is not yet played. The scan then moves on to the next
					// newly played activity.
					if (amount_of_waitings == 0) {
						if (!in.played(in.mapper.get(lk2).finish.get(0))) {
							State tmp = State.play(in, in.mapper.get(lk2).finish.get(0));
							in = tmp;
						}
						break;
					}
				}
			}
		}
		u.add(in);
		p.add(u);
		return 1;
	}
	/**
	 * Requires exactly two more played activities than log items. It then checks each step's new
	 * activities against the log window shifted by one. For example, if the previous step had 3
	 * activities played and this one has 5, the activities at indexes 3 and 4 must each match some
	 * log item at index 2 or 3. The final activity of the path is never checked.
	 */
	public boolean match(ArrayList<State> als, LogItem[] li) {
		if (als.get(als.size() - 1).playedActs.size() != li.length + 2) {
			return false;
		}
		for (int i = 1; i < als.size(); i++) {
			int k = als.get(i - 1).playedActs.size();
			for (int j = k; j < als.get(i).playedActs.size()
					&& j != als.get(als.size() - 1).playedActs.size() - 1; j++) {
				if (!als.get(i).playedActs.get(j)
						.singleMatch(li, k - 1,
								als.get(i).playedActs.size() - 1)) {

					return false;
				}
			}
		}
		return true;
	}

	public boolean trail_match(ArrayList<State>als,LogItem[] li){
		if (als.get(als.size() - 1).playedActs.size() != li.length + 2) {
			return false;
		}
		for (int i = 1; i < als.size(); i++) {
			int k = als.get(i - 1).playedActs.size();
			for (int j = k; j < als.get(i).playedActs.size()
					&& j != als.get(als.size() - 1).playedActs.size() - 1; j++) {
				if (!als.get(i).playedActs.get(j)
						.singleMatch(li, k - 1,
								als.get(i).playedActs.size() - 1)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Returns the index of the first matching path, or -1 if none matches.
	 */
	public int verify(LogItem[] li) {
		int temp = -1;
		for (int i = 0; i < paths.length; i++) {
			if (match(paths[i], li)) {
				temp = i;
				break;
			}
		}
		return temp;
	}

	public int trailVerify(ArrayList<State>[] trails,LogItem[] li)
	{
		for (int i = 0; i < trails.length; i++) {
			if (trail_match(trails[i], li)) {
				return i;
			}
		}
		return -1;
	}

	public int getPathNum(){
		return paths.length;
	}
	public State getLastState(int num){
		return paths[num].get(paths[num].size()-1);
	}
	public ArrayList<State>getPath(int num){
		return paths[num];
	}
}
