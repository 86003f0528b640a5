/* Stand-in for the WS-BPEL engine definition model (org.activebpel.rt), written from this project's callers. */
package org.activebpel.rt.bpel.def.activity.support;

import org.activebpel.rt.bpel.def.AeBaseDef;

/** A copy of an assign. */
public class AeAssignCopyDef extends AeBaseDef {
	private AeFromDef fromDef;
	private AeToDef toDef;

	public AeFromDef getFromDef() { return fromDef; }
	public void setFromDef(AeFromDef from) { this.fromDef = from; }
	public AeToDef getToDef() { return toDef; }
	public void setToDef(AeToDef to) { this.toDef = to; }
}
