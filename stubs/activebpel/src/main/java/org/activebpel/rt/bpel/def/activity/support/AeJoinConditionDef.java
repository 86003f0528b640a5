/* Stand-in for the WS-BPEL engine definition model (org.activebpel.rt), written from this project's callers. */
package org.activebpel.rt.bpel.def.activity.support;

/** The joinCondition of the targets of an activity. */
public class AeJoinConditionDef extends AeExpressionBaseDef {
}
