/*
 * Walks a BPEL process definition recursively. Any activity that is not a container, a pick, or
 * one of receive, reply, invoke, assign, empty and exit is replaced by an empty activity.
 * Containers are walked into, and each child is stored back through the container's setter, so a
 * new empty takes the old child's place. The branches of if, pick and event handlers, and the
 * event handlers of scopes and of the process itself, are walked the same way.
 */
package cn.edu.nju.seg.basis.model;

import java.util.ArrayList;
import java.util.Iterator;

import org.activebpel.rt.bpel.def.AeActivityDef;
import org.activebpel.rt.bpel.def.AeProcessDef;
import org.activebpel.rt.bpel.def.IAeMultipleActivityContainerDef;
import org.activebpel.rt.bpel.def.IAeSingleActivityContainerDef;
import org.activebpel.rt.bpel.def.activity.AeActivityAssignDef;
import org.activebpel.rt.bpel.def.activity.AeActivityEmptyDef;
import org.activebpel.rt.bpel.def.activity.AeActivityExitDef;
import org.activebpel.rt.bpel.def.activity.AeActivityIfDef;
import org.activebpel.rt.bpel.def.activity.AeActivityInvokeDef;
import org.activebpel.rt.bpel.def.activity.AeActivityPickDef;
import org.activebpel.rt.bpel.def.activity.AeActivityReceiveDef;
import org.activebpel.rt.bpel.def.activity.AeActivityReplyDef;
import org.activebpel.rt.bpel.def.activity.AeActivityScopeDef;
import org.activebpel.rt.bpel.def.activity.support.AeElseDef;
import org.activebpel.rt.bpel.def.activity.support.AeElseIfDef;
import org.activebpel.rt.bpel.def.activity.support.AeOnAlarmDef;
import org.activebpel.rt.bpel.def.activity.support.AeOnMessageDef;
import org.activebpel.rt.bpel.def.AeEventHandlersDef;

/**
 * Reduces a process to the activities Transformation has net patterns for: every other activity
 * (wait, throw, validate, ...) becomes an empty with the same name and links. The process is
 * changed in place and returned.
 */
public class ProcessSimplicification {
	private AeProcessDef process;

	public ProcessSimplicification(AeProcessDef proc) {
		process = proc;
	}

	public AeProcessDef simplify() {
		// The top activity is stored back because it may itself have been replaced.
		process.setActivityDef(simplify(process.getActivityDef()));
		simplifyEventHandlers(process.getEventHandlersDef());
		return process;
	}

	/**
	 * Returns act, changed in place below, or a new empty standing in for it; null comes back as
	 * null, so absent bodies pass through.
	 */
	private AeActivityDef simplify(AeActivityDef act) {
		if (act == null)
			return null;
		if (act instanceof IAeMultipleActivityContainerDef) {
			IAeMultipleActivityContainerDef multi = (IAeMultipleActivityContainerDef) act;
			ArrayList<AeActivityDef> children = new ArrayList<AeActivityDef>();
			// The children are copied out first, so replacing them does not change the collection
			// the iterator walks.
			Iterator<AeActivityDef> it = multi.getActivityDefs();
			while (it.hasNext())
				children.add(it.next());
			for (AeActivityDef child : children)
				multi.replaceActivityDef(child, simplify(child));
		} else if (act instanceof IAeSingleActivityContainerDef) {
			IAeSingleActivityContainerDef single = (IAeSingleActivityContainerDef) act;
			single.setActivityDef(simplify(single.getActivityDef()));
			// The if's main branch is its single child, handled above; else-if and else branches
			// hold their own activities and need their own walks.
			if (act instanceof AeActivityIfDef) {
				Iterator<AeElseIfDef> it = ((AeActivityIfDef) act).getElseIfDefs();
				while (it.hasNext()) {
					AeElseIfDef elseIf = it.next();
					elseIf.setActivityDef(simplify(elseIf.getActivityDef()));
				}
				AeElseDef elseDef = ((AeActivityIfDef) act).getElseDef();
				if (elseDef != null)
					elseDef.setActivityDef(simplify(elseDef.getActivityDef()));
			}
			// A scope's event handlers are walked like those of the process.
			if (act instanceof AeActivityScopeDef)
				simplifyEventHandlers(((AeActivityScopeDef) act).getEventHandlersDef());
		} else if (act instanceof AeActivityPickDef) {
			// Pick comes after the container cases; its activities sit in its onMessage and
			// onAlarm branches.
			simplifyBranches(((AeActivityPickDef) act).getOnMessageDefs(), ((AeActivityPickDef) act).getAlarmDefs());
		} else if (!(act instanceof AeActivityReceiveDef || act instanceof AeActivityReplyDef
				|| act instanceof AeActivityInvokeDef || act instanceof AeActivityAssignDef
				|| act instanceof AeActivityEmptyDef || act instanceof AeActivityExitDef)) {
			// Name, parent and the link sources and targets are copied, so links into and out of
			// the replaced activity stay on the empty. For example, a wait named "delay" with one
			// outgoing link becomes an empty named "delay" with that same link.
			AeActivityEmptyDef empty = new AeActivityEmptyDef();
			empty.setName(act.getName());
			empty.setParent(act.getParent());
			empty.setSourcesDef(act.getSourcesDef());
			empty.setTargetsDef(act.getTargetsDef());
			return empty;
		}
		// Containers, picks and the kept activity kinds come back unchanged in identity.
		return act;
	}

	private void simplifyEventHandlers(AeEventHandlersDef eh) {
		if (eh != null)
			simplifyBranches(eh.getOnEventDefs(), eh.getAlarmDefs());
	}

	/** the activities of the onMessage (onEvent) and onAlarm branches of a pick or of event handlers */
	private void simplifyBranches(Iterator<AeOnMessageDef> it, Iterator<AeOnAlarmDef> ait) {
		// Both iterators are run to the end; a branch without an activity passes null through
		// simplify and gets null back.
		while (it.hasNext()) {
			AeOnMessageDef onMsg = it.next();
			onMsg.setActivityDef(simplify(onMsg.getActivityDef()));
		}
		while (ait.hasNext()) {
			AeOnAlarmDef alarm = ait.next();
			alarm.setActivityDef(simplify(alarm.getActivityDef()));
		}
	}
}
