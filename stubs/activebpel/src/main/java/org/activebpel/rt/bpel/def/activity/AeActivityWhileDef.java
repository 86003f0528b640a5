/* Stand-in for the WS-BPEL engine definition model (org.activebpel.rt), written from this project's callers. */
package org.activebpel.rt.bpel.def.activity;

import org.activebpel.rt.bpel.def.AeActivityDef;
import org.activebpel.rt.bpel.def.IAeSingleActivityContainerDef;
import org.activebpel.rt.bpel.def.activity.support.AeConditionDef;

/** The while activity: a condition and one child. */
public class AeActivityWhileDef extends AeActivityDef implements IAeSingleActivityContainerDef {
	private AeConditionDef conditionDef;
	private AeActivityDef activityDef;

	public AeConditionDef getConditionDef() { return conditionDef; }
	public void setConditionDef(AeConditionDef cond) { this.conditionDef = cond; }
	public AeActivityDef getActivityDef() { return activityDef; }
	public void setActivityDef(AeActivityDef act) { this.activityDef = act; }
}
