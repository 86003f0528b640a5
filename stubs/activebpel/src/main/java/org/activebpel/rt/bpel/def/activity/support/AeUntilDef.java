/* Stand-in for the WS-BPEL engine definition model (org.activebpel.rt), written from this project's callers. */
package org.activebpel.rt.bpel.def.activity.support;

/** The until deadline of an onAlarm. */
public class AeUntilDef extends AeExpressionBaseDef {
}
