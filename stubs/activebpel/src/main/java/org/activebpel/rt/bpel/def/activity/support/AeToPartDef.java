/* Stand-in for the WS-BPEL engine definition model (org.activebpel.rt), written from this project's callers. */
package org.activebpel.rt.bpel.def.activity.support;

import org.activebpel.rt.bpel.def.AeBaseDef;

/** A toPart: a message part taken from a variable. */
public class AeToPartDef extends AeBaseDef {
	private String part;
	private String fromVariable;

	public String getPart() { return part; }
	public void setPart(String part) { this.part = part; }
	public String getFromVariable() { return fromVariable; }
	public void setFromVariable(String var) { this.fromVariable = var; }
}
