/* Stand-in for the WS-BPEL engine definition model (org.activebpel.rt), written from this project's callers. */
package org.activebpel.rt.bpel.def.activity;

import org.activebpel.rt.bpel.def.AeActivityDef;
import org.activebpel.rt.bpel.def.IAeSingleActivityContainerDef;
import org.activebpel.rt.bpel.def.activity.support.AeForEachCompletionConditionDef;
import org.activebpel.rt.bpel.def.activity.support.AeForEachFinalDef;
import org.activebpel.rt.bpel.def.activity.support.AeForEachStartDef;

/** The forEach activity: counter, start and final values, completion condition, a scope. */
public class AeActivityForEachDef extends AeActivityDef implements IAeSingleActivityContainerDef {
	private String counterName;
	private boolean parallel;
	private AeForEachStartDef startDef;
	private AeForEachFinalDef finalDef;
	private AeForEachCompletionConditionDef completionCondition;
	private AeActivityDef activityDef;

	public String getCounterName() { return counterName; }
	public void setCounterName(String name) { this.counterName = name; }
	public boolean isParallel() { return parallel; }
	public void setParallel(boolean parallel) { this.parallel = parallel; }
	public AeForEachStartDef getStartDef() { return startDef; }
	public void setStartDef(AeForEachStartDef def) { this.startDef = def; }
	public AeForEachFinalDef getFinalDef() { return finalDef; }
	public void setFinalDef(AeForEachFinalDef def) { this.finalDef = def; }
	public AeForEachCompletionConditionDef getCompletionCondition() { return completionCondition; }
	public void setCompletionCondition(AeForEachCompletionConditionDef def) { this.completionCondition = def; }
	public AeActivityDef getActivityDef() { return activityDef; }
	public void setActivityDef(AeActivityDef act) { this.activityDef = act; }
}
