/* Stand-in for the WS-BPEL engine definition model (org.activebpel.rt), written from this project's callers. */
package org.activebpel.rt.bpel.def.activity.support;

/** The transitionCondition of a link source. */
public class AeTransitionConditionDef extends AeExpressionBaseDef {
}
