/* Stand-in for the WS-BPEL engine definition model (org.activebpel.rt), written from this project's callers. */
package org.activebpel.rt.bpel.def.activity;

import java.util.Collections;
import java.util.Iterator;

import javax.xml.namespace.QName;

import org.activebpel.rt.bpel.def.AeActivityPartnerLinkBaseDef;
import org.activebpel.rt.bpel.def.activity.support.AeToPartDef;
import org.activebpel.rt.bpel.def.activity.support.AeToPartsDef;

/** The reply activity. */
public class AeActivityReplyDef extends AeActivityPartnerLinkBaseDef {
	private String variable;
	private String messageExchange;
	private QName faultName;
	private AeToPartsDef toPartsDef;

	public String getVariable() { return variable; }
	public void setVariable(String var) { this.variable = var; }
	public String getMessageExchange() { return messageExchange; }
	public void setMessageExchange(String mex) { this.messageExchange = mex; }
	public QName getFaultName() { return faultName; }
	public void setFaultName(QName qn) { this.faultName = qn; }
	public AeToPartsDef getToPartsDef() { return toPartsDef; }
	public void setToPartsDef(AeToPartsDef tos) { this.toPartsDef = tos; }

	public Iterator<AeToPartDef> getToPartDefs() {
		return toPartsDef == null ? Collections.<AeToPartDef>emptyIterator() : toPartsDef.getToPartDefs();
	}
}
