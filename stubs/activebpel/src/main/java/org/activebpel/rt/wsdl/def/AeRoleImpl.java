/* Stand-in for the WS-BPEL engine WSDL extensions (org.activebpel.rt.wsdl), written from this project's callers. */
package org.activebpel.rt.wsdl.def;

/** A role of a partnerLinkType. */
public class AeRoleImpl implements IAeRole {
	private String name;
	private AePortTypeImpl portType;

	public AeRoleImpl(String name) { this.name = name; }

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public AePortTypeImpl getPortType() { return portType; }
	public void setPortType(AePortTypeImpl pt) { this.portType = pt; }
}
