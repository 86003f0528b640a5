/* Stand-in for the WS-BPEL engine definition model (org.activebpel.rt), written from this project's callers. */
package org.activebpel.rt.bpel.def.activity.support;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.activebpel.rt.bpel.def.AeBaseDef;

/** The targets element of an activity, with its optional join condition. */
public class AeTargetsDef extends AeBaseDef {
	private List<AeTargetDef> targets = new ArrayList<AeTargetDef>();
	private AeJoinConditionDef joinConditionDef;

	public void addTargetDef(AeTargetDef tgt) { targets.add(tgt); }
	public Iterator<AeTargetDef> getTargetDefs() { return targets.iterator(); }
	public AeJoinConditionDef getJoinConditionDef() { return joinConditionDef; }
	public void setJoinConditionDef(AeJoinConditionDef cond) { this.joinConditionDef = cond; }
}
