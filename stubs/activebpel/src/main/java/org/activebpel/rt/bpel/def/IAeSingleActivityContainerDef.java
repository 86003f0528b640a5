/* Stand-in for the WS-BPEL engine definition model (org.activebpel.rt), written from this project's callers. */
package org.activebpel.rt.bpel.def;

/** An activity holding one child activity. */
public interface IAeSingleActivityContainerDef {
	AeActivityDef getActivityDef();
	void setActivityDef(AeActivityDef act);
}
