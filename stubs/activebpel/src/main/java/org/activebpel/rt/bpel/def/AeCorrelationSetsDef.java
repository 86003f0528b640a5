/* Stand-in for the WS-BPEL engine definition model (org.activebpel.rt), written from this project's callers. */
package org.activebpel.rt.bpel.def;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** The correlationSets element. */
public class AeCorrelationSetsDef extends AeBaseDef {
	private List<AeCorrelationSetDef> sets = new ArrayList<AeCorrelationSetDef>();

	public void addCorrelationSetDef(AeCorrelationSetDef set) { sets.add(set); }
	public Iterator<AeCorrelationSetDef> getCorrelationSetDefs() { return sets.iterator(); }
}
