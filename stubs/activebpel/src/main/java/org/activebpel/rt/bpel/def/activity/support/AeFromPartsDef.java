/* Stand-in for the WS-BPEL engine definition model (org.activebpel.rt), written from this project's callers. */
package org.activebpel.rt.bpel.def.activity.support;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.activebpel.rt.bpel.def.AeBaseDef;

/** The fromParts element. */
public class AeFromPartsDef extends AeBaseDef {
	private List<AeFromPartDef> parts = new ArrayList<AeFromPartDef>();

	public void addFromPartDef(AeFromPartDef part) { parts.add(part); }
	public Iterator<AeFromPartDef> getFromPartDefs() { return parts.iterator(); }
}
