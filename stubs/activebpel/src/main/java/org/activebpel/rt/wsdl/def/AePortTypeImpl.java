/* Stand-in for the WS-BPEL engine WSDL extensions (org.activebpel.rt.wsdl), written from this project's callers. */
package org.activebpel.rt.wsdl.def;

import javax.xml.namespace.QName;

/** A reference to a port type by its QName. */
public class AePortTypeImpl {
	private QName qname;

	public AePortTypeImpl(QName qname) { this.qname = qname; }

	public QName getQName() { return qname; }
}
