/* Stand-in for the WS-BPEL engine definition model (org.activebpel.rt), written from this project's callers. */
package org.activebpel.rt.bpel.def.activity.support;

import org.activebpel.rt.bpel.def.AeBaseDef;

/** A link source of an activity, with its optional transition condition. */
public class AeSourceDef extends AeBaseDef {
	private String linkName;
	private AeTransitionConditionDef transitionConditionDef;

	public String getLinkName() { return linkName; }
	public void setLinkName(String name) { this.linkName = name; }
	public AeTransitionConditionDef getTransitionConditionDef() { return transitionConditionDef; }
	public void setTransitionConditionDef(AeTransitionConditionDef cond) { this.transitionConditionDef = cond; }
}
