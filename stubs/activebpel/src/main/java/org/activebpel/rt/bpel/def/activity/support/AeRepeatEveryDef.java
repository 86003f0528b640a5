/* Stand-in for the WS-BPEL engine definition model (org.activebpel.rt), written from this project's callers. */
package org.activebpel.rt.bpel.def.activity.support;

/** The repeatEvery duration of an onAlarm. */
public class AeRepeatEveryDef extends AeExpressionBaseDef {
}
