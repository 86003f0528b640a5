/* Stand-in for the WS-BPEL engine definition model (org.activebpel.rt), written from this project's callers. */
package org.activebpel.rt.bpel.def.activity;

/** The repeatUntil activity: a while whose condition is tested after the child. */
public class AeActivityRepeatUntilDef extends AeActivityWhileDef {
}
