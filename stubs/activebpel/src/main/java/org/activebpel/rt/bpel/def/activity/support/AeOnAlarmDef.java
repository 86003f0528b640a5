/* Stand-in for the WS-BPEL engine definition model (org.activebpel.rt), written from this project's callers. */
package org.activebpel.rt.bpel.def.activity.support;

import org.activebpel.rt.bpel.def.AeActivityDef;
import org.activebpel.rt.bpel.def.AeBaseDef;

/** An onAlarm of a pick or of event handlers: for, until and/or repeatEvery, and its activity. */
public class AeOnAlarmDef extends AeBaseDef {
	private AeForDef forDef;
	private AeUntilDef untilDef;
	private AeRepeatEveryDef repeatEveryDef;
	private AeActivityDef activityDef;

	public AeForDef getForDef() { return forDef; }
	public void setForDef(AeForDef def) { this.forDef = def; }
	public AeUntilDef getUntilDef() { return untilDef; }
	public void setUntilDef(AeUntilDef def) { this.untilDef = def; }
	public AeRepeatEveryDef getRepeatEveryDef() { return repeatEveryDef; }
	public void setRepeatEveryDef(AeRepeatEveryDef def) { this.repeatEveryDef = def; }
	public AeActivityDef getActivityDef() { return activityDef; }
	public void setActivityDef(AeActivityDef act) { this.activityDef = act; }
}
