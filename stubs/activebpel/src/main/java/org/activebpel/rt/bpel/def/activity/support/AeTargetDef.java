/* Stand-in for the WS-BPEL engine definition model (org.activebpel.rt), written from this project's callers. */
package org.activebpel.rt.bpel.def.activity.support;

import org.activebpel.rt.bpel.def.AeBaseDef;

/** A link target of an activity. */
public class AeTargetDef extends AeBaseDef {
	private String linkName;

	public String getLinkName() { return linkName; }
	public void setLinkName(String name) { this.linkName = name; }
}
