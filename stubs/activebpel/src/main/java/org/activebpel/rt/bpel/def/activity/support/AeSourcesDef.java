/* Stand-in for the WS-BPEL engine definition model (org.activebpel.rt), written from this project's callers. */
package org.activebpel.rt.bpel.def.activity.support;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.activebpel.rt.bpel.def.AeBaseDef;

/** The sources element of an activity. */
public class AeSourcesDef extends AeBaseDef {
	private List<AeSourceDef> sources = new ArrayList<AeSourceDef>();

	public void addSourceDef(AeSourceDef src) { sources.add(src); }
	public Iterator<AeSourceDef> getSourceDefs() { return sources.iterator(); }
}
