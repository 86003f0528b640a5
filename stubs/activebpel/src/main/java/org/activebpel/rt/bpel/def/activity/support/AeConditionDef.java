/* Stand-in for the WS-BPEL engine definition model (org.activebpel.rt), written from this project's callers. */
package org.activebpel.rt.bpel.def.activity.support;

/** The condition of an if, elseif, while or repeatUntil. */
public class AeConditionDef extends AeExpressionBaseDef {
}
