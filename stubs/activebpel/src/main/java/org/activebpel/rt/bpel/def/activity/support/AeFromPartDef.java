/* Stand-in for the WS-BPEL engine definition model (org.activebpel.rt), written from this project's callers. */
package org.activebpel.rt.bpel.def.activity.support;

import org.activebpel.rt.bpel.def.AeBaseDef;

/** A fromPart: a message part copied into a variable. */
public class AeFromPartDef extends AeBaseDef {
	private String part;
	private String toVariable;

	public String getPart() { return part; }
	public void setPart(String part) { this.part = part; }
	public String getToVariable() { return toVariable; }
	public void setToVariable(String var) { this.toVariable = var; }
}
