/* Stand-in for the WS-BPEL engine definition model (org.activebpel.rt), written from this project's callers. */
package org.activebpel.rt.bpel.def;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.activebpel.rt.bpel.def.activity.AeActivityScopeDef;

/** The partnerLinks element of a process or scope. */
public class AePartnerLinksDef extends AeBaseDef {
	private List<AePartnerLinkDef> links = new ArrayList<AePartnerLinkDef>();

	public void addPartnerLinkDef(AePartnerLinkDef pl) { links.add(pl); }
	public Iterator<AePartnerLinkDef> getPartnerLinkDefs() { return links.iterator(); }

	public AePartnerLinkDef getPartnerLinkDef(String name) {
		for (AePartnerLinkDef pl : links) {
			if (pl.getName() != null && pl.getName().equals(name))
				return pl;
		}
		return null;
	}

	/** walks up from the definition to the scopes and the process, the nearest declaration wins */
	static AePartnerLinkDef findInScope(AeBaseDef from, String name) {
		for (AeBaseDef d = from; d != null; d = d.getParent()) {
			AePartnerLinksDef pls = null;
			if (d instanceof AeProcessDef)
				pls = ((AeProcessDef) d).getPartnerLinksDef();
			else if (d instanceof AeActivityScopeDef)
				pls = ((AeActivityScopeDef) d).getPartnerLinksDef();
			if (pls != null && pls.getPartnerLinkDef(name) != null)
				return pls.getPartnerLinkDef(name);
		}
		return null;
	}
}
