/* Stand-in for the WS-BPEL engine definition model (org.activebpel.rt), written from this project's callers. */
package org.activebpel.rt.bpel.def.activity;

import javax.xml.namespace.QName;

/** A definition that talks to a partner: receive, reply, invoke, onMessage, onEvent. */
public interface IAePartnerLinkActivityDef {
	String getPartnerLink();
	QName getPortType();
	String getOperation();
}
