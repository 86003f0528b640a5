/* Stand-in for the WS-BPEL engine WSDL extensions (org.activebpel.rt.wsdl), written from this project's callers. */
package org.activebpel.rt.wsdl.def;

import java.util.Iterator;

/** A partnerLinkType: a name and its roles. */
public interface IAePartnerLinkType {
	String getName();
	void setName(String name);
	Iterator<IAeRole> getRoleList();
}
