/* Stand-in for the WS-BPEL engine WSDL extensions (org.activebpel.rt.wsdl), written from this project's callers. */
package org.activebpel.rt.wsdl.def;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** The plnk:partnerLinkType extension element. */
public class AePartnerLinkTypeImpl extends AeExtElementImpl implements IAePartnerLinkType {
	private String name;
	private List<IAeRole> roles = new ArrayList<IAeRole>();

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public Iterator<IAeRole> getRoleList() { return roles.iterator(); }
	public void addRole(IAeRole role) { roles.add(role); }
}
