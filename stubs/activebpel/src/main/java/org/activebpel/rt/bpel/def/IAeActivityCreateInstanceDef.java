/* Stand-in for the WS-BPEL engine definition model (org.activebpel.rt), written from this project's callers. */
package org.activebpel.rt.bpel.def;

/** An activity that may start a process instance. */
public interface IAeActivityCreateInstanceDef {
	boolean isCreateInstance();
	void setCreateInstance(boolean create);
}
