/* Stand-in for the WS-BPEL engine definition model (org.activebpel.rt), written from this project's callers. */
package org.activebpel.rt.bpel.def;

import java.util.Iterator;

import javax.xml.namespace.QName;

import org.activebpel.rt.wsdl.def.IAePartnerLinkType;
import org.activebpel.rt.wsdl.def.IAeRole;

/** A partnerLink: its link type, its two roles and, once known, the link type object. */
public class AePartnerLinkDef extends AeNamedDef {
	private QName partnerLinkTypeName;
	private String myRole;
	private String partnerRole;
	private String initializePartnerRole;
	private IAePartnerLinkType partnerLinkType;

	public QName getPartnerLinkTypeName() { return partnerLinkTypeName; }
	public void setPartnerLinkTypeName(QName qn) { this.partnerLinkTypeName = qn; }
	public String getMyRole() { return myRole; }
	public void setMyRole(String role) { this.myRole = role; }
	public String getPartnerRole() { return partnerRole; }
	public void setPartnerRole(String role) { this.partnerRole = role; }
	public String getInitializePartnerRole() { return initializePartnerRole; }
	public void setInitializePartnerRole(String value) { this.initializePartnerRole = value; }
	public void setPartnerLinkType(IAePartnerLinkType lt) { this.partnerLinkType = lt; }

	/** the port type of my role in the link type, null when the link type or role is unknown */
	public QName getMyRolePortType() { return rolePortType(myRole); }

	/** the port type of the partner role in the link type */
	public QName getPartnerRolePortType() { return rolePortType(partnerRole); }

	private QName rolePortType(String roleName) {
		if (partnerLinkType == null || roleName == null)
			return null;
		Iterator<IAeRole> it = partnerLinkType.getRoleList();
		while (it.hasNext()) {
			IAeRole role = it.next();
			if (roleName.equals(role.getName()) && role.getPortType() != null)
				return role.getPortType().getQName();
		}
		return null;
	}
}
