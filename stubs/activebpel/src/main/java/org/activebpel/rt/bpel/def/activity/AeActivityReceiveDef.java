/* Stand-in for the WS-BPEL engine definition model (org.activebpel.rt), written from this project's callers. */
package org.activebpel.rt.bpel.def.activity;

import org.activebpel.rt.bpel.def.AeActivityPartnerLinkBaseDef;
import org.activebpel.rt.bpel.def.IAeActivityCreateInstanceDef;
import org.activebpel.rt.bpel.def.activity.support.AeFromPartsDef;

/** The receive activity. */
public class AeActivityReceiveDef extends AeActivityPartnerLinkBaseDef implements IAeReceiveActivityDef, IAeActivityCreateInstanceDef {
	private String variable;
	private boolean createInstance;
	private String messageExchange;
	private boolean oneWay;
	private AeFromPartsDef fromPartsDef;

	public String getVariable() { return variable; }
	public void setVariable(String var) { this.variable = var; }
	public boolean isCreateInstance() { return createInstance; }
	public void setCreateInstance(boolean create) { this.createInstance = create; }
	public String getMessageExchange() { return messageExchange; }
	public void setMessageExchange(String mex) { this.messageExchange = mex; }
	public boolean isOneWay() { return oneWay; }
	public void setOneWay(boolean oneWay) { this.oneWay = oneWay; }
	public AeFromPartsDef getFromPartsDef() { return fromPartsDef; }
	public void setFromPartsDef(AeFromPartsDef froms) { this.fromPartsDef = froms; }
}
