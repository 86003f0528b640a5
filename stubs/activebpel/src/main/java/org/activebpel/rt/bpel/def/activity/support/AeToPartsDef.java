/* Stand-in for the WS-BPEL engine definition model (org.activebpel.rt), written from this project's callers. */
package org.activebpel.rt.bpel.def.activity.support;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.activebpel.rt.bpel.def.AeBaseDef;

/** The toParts element. */
public class AeToPartsDef extends AeBaseDef {
	private List<AeToPartDef> parts = new ArrayList<AeToPartDef>();

	public void addToPartDef(AeToPartDef part) { parts.add(part); }
	public Iterator<AeToPartDef> getToPartDefs() { return parts.iterator(); }
}
