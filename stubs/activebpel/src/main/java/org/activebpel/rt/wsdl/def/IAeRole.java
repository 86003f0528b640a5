/* Stand-in for the WS-BPEL engine WSDL extensions (org.activebpel.rt.wsdl), written from this project's callers. */
package org.activebpel.rt.wsdl.def;

/** A role of a partnerLinkType and the port type it offers. */
public interface IAeRole {
	String getName();
	void setName(String name);
	AePortTypeImpl getPortType();
	void setPortType(AePortTypeImpl pt);
}
