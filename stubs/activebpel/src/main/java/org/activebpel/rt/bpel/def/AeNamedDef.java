/* Stand-in for the WS-BPEL engine definition model (org.activebpel.rt), written from this project's callers. */
package org.activebpel.rt.bpel.def;

/** A definition with a name attribute. */
public abstract class AeNamedDef extends AeBaseDef {
	private String name;

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
}
