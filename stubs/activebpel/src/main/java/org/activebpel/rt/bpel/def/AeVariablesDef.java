/* Stand-in for the WS-BPEL engine definition model (org.activebpel.rt), written from this project's callers. */
package org.activebpel.rt.bpel.def;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** The variables element of a process or scope. */
public class AeVariablesDef extends AeBaseDef {
	private List<AeVariableDef> vars = new ArrayList<AeVariableDef>();

	public void addVariableDef(AeVariableDef var) { vars.add(var); }
	public Iterator<AeVariableDef> getVariableDefs() { return vars.iterator(); }
}
