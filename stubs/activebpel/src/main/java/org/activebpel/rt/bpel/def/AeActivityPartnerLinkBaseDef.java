/* Stand-in for the WS-BPEL engine definition model (org.activebpel.rt), written from this project's callers. */
package org.activebpel.rt.bpel.def;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

import javax.xml.namespace.QName;

import org.activebpel.rt.bpel.def.activity.IAePartnerLinkActivityDef;
import org.activebpel.rt.bpel.def.activity.support.AeCorrelationDef;

/** Base of receive, reply and invoke: partner link, port type, operation and correlations. */
public abstract class AeActivityPartnerLinkBaseDef extends AeActivityDef implements IAePartnerLinkActivityDef {
	private String partnerLink;
	private QName portType;
	private String operation;
	private AeCorrelationsDef correlationsDef;
	private Map consumerPartsMap;
	private Map producerPartsMap;
	private String consumerStrategy;
	private String producerStrategy;

	public String getPartnerLink() { return partnerLink; }
	public void setPartnerLink(String pl) { this.partnerLink = pl; }
	public QName getPortType() { return portType; }
	public void setPortType(QName pt) { this.portType = pt; }
	public String getOperation() { return operation; }
	public void setOperation(String op) { this.operation = op; }
	public AeCorrelationsDef getCorrelationsDef() { return correlationsDef; }
	public void setCorrelationsDef(AeCorrelationsDef corrs) { this.correlationsDef = corrs; }

	public Iterator<AeCorrelationDef> getCorrelationList() {
		return correlationsDef == null ? Collections.<AeCorrelationDef>emptyIterator() : correlationsDef.getValues();
	}

	public void addCorrelation(AeCorrelationDef corr) {
		if (correlationsDef == null)
			correlationsDef = new AeCorrelationsDef();
		correlationsDef.addCorrelationDef(corr);
	}

	/** the partner link declared on the nearest enclosing scope or process */
	public AePartnerLinkDef getPartnerLinkDef() { return AePartnerLinksDef.findInScope(this, partnerLink); }

	public Map getConsumerMessagePartsMap() { return consumerPartsMap; }
	public void setConsumerMessagePartsMap(Map map) { this.consumerPartsMap = map; }
	public Map getProducerMessagePartsMap() { return producerPartsMap; }
	public void setProducerMessagePartsMap(Map map) { this.producerPartsMap = map; }
	public String getMessageDataConsumerStrategy() { return consumerStrategy; }
	public void setMessageDataConsumerStrategy(String strategy) { this.consumerStrategy = strategy; }
	public String getMessageDataProducerStrategy() { return producerStrategy; }
	public void setMessageDataProducerStrategy(String strategy) { this.producerStrategy = strategy; }
}
