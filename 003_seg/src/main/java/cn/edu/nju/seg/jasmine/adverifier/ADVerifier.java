/*
 * Turns a petal activity diagram into an ActivityDiagram in the constructor, then checks logged
 * runs against it. The constructor walks the items twice: first it collects swimlanes, records
 * each transition as an out edge and an in edge keyed by view tag, and indexes every view by tag;
 * then it makes an Activity for each state or activity state, marking start and end and recording
 * name and swimlane for the rest. Links are built last from these tag maps, passing through
 * decisions and merging at synchronization bars. setActivityClassAndMethod fills the mapping that
 * getMethodSignatures reads, and getVerifier returns null until verify has run.
 */
package cn.edu.nju.seg.jasmine.adverifier;

import cb.petal.ActivityStateView;
import cb.petal.DecisionView;
import cb.petal.ItemLabel;
import cb.petal.PetalFile;
import cb.petal.PetalNode;
import cb.petal.QuidObject;
import cb.petal.StateView;
import cb.petal.Swimlane;
import cb.petal.SynchronizationView;
import cb.petal.TransView;
import cb.petal.View;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builds the ActivityDiagram of a petal activity diagram and checks run logs against its paths.
 * Start/end states and activities become activities; a decision gives one link per branch, a
 * synchronization bar one link from all its sources to all its targets.
 */
public class ADVerifier {
	ActivityDiagram ad;
	/**
	 * Name and swimlane of each activity other than start and end, in item order; the two lists
	 * line up by index.
	 */
	ArrayList<String> names = new ArrayList<String>();
	ArrayList<String> swimlanes = new ArrayList<String>();
	/**
	 * Views, activities and out/in transition lists are all keyed by the view tag, so a
	 * transition's client and supplier values can be looked up directly.
	 */
	Map<Integer, View> views = new HashMap<Integer, View>();
	Map<Integer, Activity> acts = new HashMap<Integer, Activity>();
	Map<Integer, ArrayList<Integer>> outs = new HashMap<Integer, ArrayList<Integer>>();
	Map<Integer, ArrayList<Integer>> ins = new HashMap<Integer, ArrayList<Integer>>();
	/**
	 * Set only by verify and replaced on each call.
	 */
	ActivityVerifier verifier;

	public ADVerifier(cb.petal.ActivityDiagram diagram, PetalFile file) {
		ad = new ActivityDiagram(diagram.getNameParameter());
		// A diagram with no items gives an empty list, and so an ActivityDiagram with no
		// activities or links.
		ArrayList items = diagram.getItems() == null ? new ArrayList() : diagram.getItems().getElements();
		ArrayList<Swimlane> lanes = new ArrayList<Swimlane>();
		for (int i = 0; i < items.size(); i++) {
			PetalNode node = (PetalNode) items.get(i);
			if (node instanceof Swimlane)
				lanes.add((Swimlane) node);
			else if (node instanceof TransView) {
				TransView t = (TransView) node;
				// Each transition is stored both ways, client to supplier in outs and supplier to
				// client in ins; the synchronization links need the ins.
				edge(outs, t.getClient().getValue(), t.getSupplier().getValue());
				edge(ins, t.getSupplier().getValue(), t.getClient().getValue());
			}
			if (node instanceof View)
				views.put(((View) node).getTag(), (View) node);
		}
		// Activities are made in a second pass so that every swimlane is already collected when
		// laneOf runs.
		for (int i = 0; i < items.size(); i++) {
			PetalNode node = (PetalNode) items.get(i);
			if (node instanceof StateView || node instanceof ActivityStateView) {
				View v = (View) node;
				QuidObject q = v.getQuidu() == null ? null : file.getQuidObject(v.getQuidu());
				Activity act = new Activity(nameOf(v, q));
				ad.addActivity(act);
				acts.put(v.getTag(), act);
				// The model element's type property picks start or end; a view with no quidu has a
				// null type and becomes an ordinary activity.
				String type = q == null ? null : q.getPropertyAsString("type");
				if ("StartState".equals(type))
					ad.setStart(act);
				else if ("EndState".equals(type))
					ad.setEnd(act);
				else {
					act.setSwimlaneName(laneOf(v, lanes));
					names.add(act.activityName);
					swimlanes.add(act.swimlaneName);
				}
			}
		}
		// n numbers links across both link loops, so ids run L0, L1, ... without repeats; acts is
		// a HashMap, so which link gets which number follows its iteration order.
		int n = 0;
		for (Integer tag : acts.keySet()) {
			ArrayList<Integer> targets = outs.get(tag);
			for (int j = 0; targets != null && j < targets.size(); j++) {
				ArrayList<Activity> alts = new ArrayList<Activity>();
				// A transition into an activity gives one link; into a decision, one link per
				// activity reached through decisions, so activity to decision to {A, B} gives two
				// links. A transition into a bar gives none here.
				resolve(targets.get(j), alts, new ArrayList<Integer>());
				for (Activity to : alts) {
					Link l = new Link("L" + (n++));
					l.addFrom(acts.get(tag));
					l.addTo(to);
					ad.addLink(l);
				}
			}
		}
		// Each synchronization view gives one link from every activity flowing into it to every
		// activity it flows to; neighbours that are not activities are dropped.
		for (View v : views.values()) {
			if (!(v instanceof SynchronizationView))
				continue;
			Link l = new Link("L" + (n++));
			ArrayList<Integer> from = ins.get(v.getTag());
			for (int j = 0; from != null && j < from.size(); j++)
				if (acts.get(from.get(j)) != null)
					l.addFrom(acts.get(from.get(j)));
			ArrayList<Integer> to = outs.get(v.getTag());
			for (int j = 0; to != null && j < to.size(); j++)
				if (acts.get(to.get(j)) != null)
					l.addTo(acts.get(to.get(j)));
			ad.addLink(l);
		}
	}

	static void edge(Map<Integer, ArrayList<Integer>> m, int from, int to) {
		if (m.get(from) == null)
			m.put(from, new ArrayList<Integer>());
		m.get(from).add(to);
	}

	/** The activities a transition into tag leads to, one per branch; bars keep their own link. */
	void resolve(int tag, ArrayList<Activity> alts, ArrayList<Integer> seen) {
		// A target that is neither an activity nor an unseen decision adds nothing; seen stops a
		// cycle of decisions from recursing forever.
		if (acts.get(tag) != null) {
			alts.add(acts.get(tag));
		} else if (views.get(tag) instanceof DecisionView && !seen.contains(tag)) {
			seen.add(tag);
			ArrayList<Integer> targets = outs.get(tag);
			for (int j = 0; targets != null && j < targets.size(); j++)
				resolve(targets.get(j), alts, seen);
		}
	}

	/** The label's text, else the model element's name, else the view's own name. */
	static String nameOf(View v, QuidObject q) {
		PetalNode label = v.getProperty("label");
		if (label instanceof ItemLabel && ((ItemLabel) label).getLabel() != null)
			return ((ItemLabel) label).getLabel();
		if (q != null && q.getNameParameter() != null)
			return q.getNameParameter();
		return v.getIDParameter();
	}

	/** The swimlane whose band [x, x + width) holds the view's x; "" when none. */
	static String laneOf(View v, ArrayList<Swimlane> lanes) {
		// A view or lane with no location counts as x 0.
		int x = v.getLocation() == null ? 0 : v.getLocation().getFirstValue();
		for (Swimlane s : lanes) {
			int left = s.getLocation() == null ? 0 : s.getLocation().getFirstValue();
			// A lane at left 100 with width 200 holds x from 100 to 299; x 300 falls outside it.
			if (x >= left && x < left + s.getWidth())
				return s.getNameParameter();
		}
		return "";
	}

	public ActivityDiagram getActivityDiagram() {
		return ad;
	}

	public List<String> getAllActivityNames() {
		return names;
	}

	public List<String> getAllActivitySwimlanes() {
		return swimlanes;
	}

	public void setActivityClassAndMethod(String activity, String className, String method) {
		// An unknown activity name is ignored.
		Activity act = ad.getActivity(activity);
		if (act != null) {
			act.setClassName(className);
			act.setMethodName(method);
		}
	}

	/** The methods to trace, by qualified class, as the activities are mapped. */
	public Map<String, Set<String>> getMethodSignatures() {
		Map<String, Set<String>> map = new HashMap<String, Set<String>>();
		for (Activity act : ad.trueActivities()) {
			// Activities not mapped to both a class and a method are skipped; the set keeps a
			// method listed twice for one class only once.
			if (act.className == null || act.methodName == null)
				continue;
			if (map.get(act.className) == null)
				map.put(act.className, new HashSet<String>());
			map.get(act.className).add(act.methodName);
		}
		return map;
	}

	public ActivityVerifier getVerifier() {
		return verifier;
	}

	/**
	 * Checks each run (one log line) against the diagram's paths: the index of the matching path
	 * per run, -1 where none matches.
	 */
	public int[] verify(File log, PrintStream out) throws IOException {
		verifier = new ActivityVerifier(ad, out);
		String[][] runs = LogReader.readLog(log);
		// A null from readLog gives an empty result, though the verifier has already been replaced
		// by this call.
		if (runs == null)
			return new int[0];
		int[] result = new int[runs.length];
		for (int i = 0; i < runs.length; i++)
			result[i] = verifier.verify(LogReader.analyzeMessage(runs[i]));
		return result;
	}
}
