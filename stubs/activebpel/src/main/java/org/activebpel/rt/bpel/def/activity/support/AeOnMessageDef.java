/* Stand-in for the WS-BPEL engine definition model (org.activebpel.rt), written from this project's callers. */
package org.activebpel.rt.bpel.def.activity.support;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

import javax.xml.namespace.QName;

import org.activebpel.rt.bpel.def.AeActivityDef;
import org.activebpel.rt.bpel.def.AeBaseDef;
import org.activebpel.rt.bpel.def.AeCorrelationsDef;
import org.activebpel.rt.bpel.def.activity.AeActivityPickDef;
import org.activebpel.rt.bpel.def.activity.IAeReceiveActivityDef;

/** An onMessage branch of a pick: a receive with its activity. */
public class AeOnMessageDef extends AeBaseDef implements IAeReceiveActivityDef {
	private String partnerLink;
	private QName portType;
	private String operation;
	private String variable;
	private String messageExchange;
	private AeCorrelationsDef correlationsDef;
	private AeFromPartsDef fromPartsDef;
	private AeActivityDef activityDef;
	private Map consumerPartsMap;
	private String consumerStrategy;

	public String getPartnerLink() { return partnerLink; }
	public void setPartnerLink(String pl) { this.partnerLink = pl; }
	public QName getPortType() { return portType; }
	public void setPortType(QName pt) { this.portType = pt; }
	public String getOperation() { return operation; }
	public void setOperation(String op) { this.operation = op; }
	public String getVariable() { return variable; }
	public void setVariable(String var) { this.variable = var; }
	public String getMessageExchange() { return messageExchange; }
	public void setMessageExchange(String mex) { this.messageExchange = mex; }
	public AeCorrelationsDef getCorrelationsDef() { return correlationsDef; }
	public void setCorrelationsDef(AeCorrelationsDef corrs) { this.correlationsDef = corrs; }
	public AeFromPartsDef getFromPartsDef() { return fromPartsDef; }
	public void setFromPartsDef(AeFromPartsDef froms) { this.fromPartsDef = froms; }
	public AeActivityDef getActivityDef() { return activityDef; }
	public void setActivityDef(AeActivityDef act) { this.activityDef = act; }
	public Map getConsumerMessagePartsMap() { return consumerPartsMap; }
	public String getMessageDataConsumerStrategy() { return consumerStrategy; }

	/** one-way is not known from the process alone */
	public boolean isOneWay() { return false; }

	/** an onMessage starts an instance when its pick does */
	public boolean isCreateInstance() {
		return getParent() instanceof AeActivityPickDef && ((AeActivityPickDef) getParent()).isCreateInstance();
	}

	public Iterator<AeCorrelationDef> getCorrelationDefs() {
		return correlationsDef == null ? Collections.<AeCorrelationDef>emptyIterator() : correlationsDef.getValues();
	}

	public void addCorrelationDef(AeCorrelationDef corr) {
		if (correlationsDef == null)
			correlationsDef = new AeCorrelationsDef();
		correlationsDef.addCorrelationDef(corr);
	}
}
