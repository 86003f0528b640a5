/* Stand-in for the WS-BPEL engine definition model (org.activebpel.rt), written from this project's callers. */
package org.activebpel.rt.bpel.def.activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.activebpel.rt.bpel.def.AeActivityDef;
import org.activebpel.rt.bpel.def.IAeSingleActivityContainerDef;
import org.activebpel.rt.bpel.def.activity.support.AeConditionDef;
import org.activebpel.rt.bpel.def.activity.support.AeElseDef;
import org.activebpel.rt.bpel.def.activity.support.AeElseIfDef;

/** The if activity: condition and child, the elseif branches and the else branch. */
public class AeActivityIfDef extends AeActivityDef implements IAeSingleActivityContainerDef {
	private AeConditionDef conditionDef;
	private AeActivityDef activityDef;
	private List<AeElseIfDef> elseIfs = new ArrayList<AeElseIfDef>();
	private AeElseDef elseDef;

	public AeConditionDef getConditionDef() { return conditionDef; }
	public void setConditionDef(AeConditionDef cond) { this.conditionDef = cond; }
	public AeActivityDef getActivityDef() { return activityDef; }
	public void setActivityDef(AeActivityDef act) { this.activityDef = act; }
	public Iterator<AeElseIfDef> getElseIfDefs() { return elseIfs.iterator(); }
	public void addElseIfDef(AeElseIfDef elseIf) { elseIfs.add(elseIf); }
	public AeElseDef getElseDef() { return elseDef; }
	public void setElseDef(AeElseDef elseDef) { this.elseDef = elseDef; }
}
