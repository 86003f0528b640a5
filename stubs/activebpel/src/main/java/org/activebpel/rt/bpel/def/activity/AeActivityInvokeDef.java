/* Stand-in for the WS-BPEL engine definition model (org.activebpel.rt), written from this project's callers. */
package org.activebpel.rt.bpel.def.activity;

import java.util.Collections;
import java.util.Iterator;

import org.activebpel.rt.bpel.def.AeActivityPartnerLinkBaseDef;
import org.activebpel.rt.bpel.def.activity.support.AeFromPartDef;
import org.activebpel.rt.bpel.def.activity.support.AeFromPartsDef;
import org.activebpel.rt.bpel.def.activity.support.AeToPartsDef;

/** The invoke activity. */
public class AeActivityInvokeDef extends AeActivityPartnerLinkBaseDef {
	private String inputVariable;
	private String outputVariable;
	private AeToPartsDef toPartsDef;
	private AeFromPartsDef fromPartsDef;

	public String getInputVariable() { return inputVariable; }
	public void setInputVariable(String var) { this.inputVariable = var; }
	public String getOutputVariable() { return outputVariable; }
	public void setOutputVariable(String var) { this.outputVariable = var; }
	public AeToPartsDef getToPartsDef() { return toPartsDef; }
	public void setToPartsDef(AeToPartsDef tos) { this.toPartsDef = tos; }
	public AeFromPartsDef getFromPartsDef() { return fromPartsDef; }
	public void setFromPartsDef(AeFromPartsDef froms) { this.fromPartsDef = froms; }

	public Iterator<AeFromPartDef> getFromPartDefs() {
		return fromPartsDef == null ? Collections.<AeFromPartDef>emptyIterator() : fromPartsDef.getFromPartDefs();
	}
}
