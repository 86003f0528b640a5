/* Stand-in for the WS-BPEL engine definition model (org.activebpel.rt), written from this project's callers. */
package org.activebpel.rt.bpel.def;

import java.util.Iterator;

/** An activity holding a list of child activities. */
public interface IAeMultipleActivityContainerDef {
	Iterator<AeActivityDef> getActivityDefs();
	void addActivityDef(AeActivityDef act);
	void replaceActivityDef(AeActivityDef old, AeActivityDef act);
}
