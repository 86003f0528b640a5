/* Stand-in for the WS-BPEL engine definition model (org.activebpel.rt), written from this project's callers. */
package org.activebpel.rt.bpel.def;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.activebpel.rt.bpel.def.activity.support.AeCorrelationDef;

/** The correlations element of a messaging activity. */
public class AeCorrelationsDef extends AeBaseDef {
	private List<AeCorrelationDef> corrs = new ArrayList<AeCorrelationDef>();

	public void addCorrelationDef(AeCorrelationDef corr) { corrs.add(corr); }
	public Iterator<AeCorrelationDef> getValues() { return corrs.iterator(); }
	public int getSize() { return corrs.size(); }
}
