/* Stand-in for the WS-BPEL engine definition model (org.activebpel.rt), written from this project's callers. */
package org.activebpel.rt.bpel.def.activity.support;

/** An elseif branch of an if: a condition and its activity. */
public class AeElseIfDef extends AeElseDef {
	private AeConditionDef conditionDef;

	public AeConditionDef getConditionDef() { return conditionDef; }
	public void setConditionDef(AeConditionDef cond) { this.conditionDef = cond; }
}
