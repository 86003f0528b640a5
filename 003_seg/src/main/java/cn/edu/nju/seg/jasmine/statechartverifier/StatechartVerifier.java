package cn.edu.nju.seg.jasmine.statechartverifier;

import cb.petal.PetalFile;
import cb.petal.PetalNode;
import cb.petal.QuidObject;
import cb.petal.SegLabel;
import cb.petal.StateDiagram;
import cb.petal.StateView;
import cb.petal.TransView;
import cb.petal.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builds the Statechart of a petal state diagram (its state views and transition views; the
 * transition label names the event) and checks "state" logs, records (caller,callee,method),
 * against it. The diagram is named after its class, e.g. "bank.ATM".
 */
public class StatechartVerifier {
	Statechart sc;
	ArrayList<String> events = new ArrayList<String>();
	Map<String, String[]> eventMethods = new HashMap<String, String[]>();
	String error;

	public StatechartVerifier(StateDiagram diagram, PetalFile file) {
		sc = new Statechart(diagram.getNameParameter());
		Map<Integer, String> names = new HashMap<Integer, String>();
		ArrayList items = diagram.getItems() == null ? new ArrayList() : diagram.getItems().getElements();
		for (int i = 0; i < items.size(); i++) {
			PetalNode node = (PetalNode) items.get(i);
			if (node instanceof StateView) {
				View v = (View) node;
				QuidObject q = v.getQuidu() == null ? null : file.getQuidObject(v.getQuidu());
				String name = q != null && q.getNameParameter() != null ? q.getNameParameter() : v.getIDParameter();
				names.put(v.getTag(), name);
				sc.states.add(name);
				if (q != null && "StartState".equals(q.getPropertyAsString("type")))
					sc.start = name;
			}
		}
		for (int i = 0; i < items.size(); i++) {
			PetalNode node = (PetalNode) items.get(i);
			if (node instanceof TransView) {
				TransView t = (TransView) node;
				SegLabel l = t.getLabel();
				String event = l == null || l.getLabel() == null ? "" : eventOf(l.getLabel());
				sc.transitions.add(new String[] { names.get(t.getClient().getValue()), names.get(t.getSupplier().getValue()), event });
				if (event.length() > 0 && !events.contains(event))
					events.add(event);
			}
		}
	}

	/** The trigger of a label "event(args)[guard]/action". */
	static String eventOf(String label) {
		String e = label.split("[\\[/(]")[0].trim();
		return e;
	}

	public List<String> getAllEventNames() {
		return events;
	}

	public Statechart getStatechart() {
		return sc;
	}

	public void setEventClassMethod(String event, String className, String method) {
		eventMethods.put(event, new String[] { className, method });
	}

	/** The methods to trace, by qualified class, as the events are mapped. */
	public Map<String, Set<String>> getMethodSignatures() {
		Map<String, Set<String>> map = new HashMap<String, Set<String>>();
		for (String[] cm : eventMethods.values()) {
			if (map.get(cm[0]) == null)
				map.put(cm[0], new HashSet<String>());
			map.get(cm[0]).add(cm[1]);
		}
		return map;
	}

	/** The event a logged call of method on callee stands for, or null. */
	String eventOfCall(String callee, String method) {
		for (String event : events) {
			String[] cm = eventMethods.get(event);
			if (cm != null && cm[0].equals(callee) && cm[1].equals(method))
				return event;
		}
		return null;
	}

	/**
	 * Plays the records of one run from the start state: a call mapped to an event must fire a
	 * transition of the current state; other calls are skipped. False, with getError telling
	 * why, at the first event the chart does not allow.
	 */
	public boolean verify(String[] records) {
		String state = settle(sc.start);
		error = null;
		for (int i = 0; i < records.length; i++) {
			String r = records[i].trim();
			if (r.length() == 0)
				continue;
			String[] f = r.substring(r.indexOf('(') + 1, r.lastIndexOf(')')).split(",");
			String event = eventOfCall(f[1].trim(), f[2].trim());
			if (event == null)
				continue;
			String next = sc.next(state, event);
			if (next == null) {
				error = "record " + (i + 1) + ": event " + event + " not allowed in state " + state;
				return false;
			}
			state = settle(next);
		}
		return true;
	}

	/** Follows the transitions without event, such as the one leaving the start state. */
	String settle(String state) {
		for (int i = 0; i < sc.states.size() && sc.next(state, "") != null; i++)
			state = sc.next(state, "");
		return state;
	}

	public String getError() {
		return error;
	}
}
