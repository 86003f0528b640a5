/* Stand-in for the WS-BPEL engine WSDL extensions (org.activebpel.rt.wsdl), written from this project's callers. */
package org.activebpel.rt.wsdl.def;

import javax.xml.namespace.QName;

/** The vprop:property extension element: a named property of a schema type or element. */
public class AePropertyImpl extends AeExtElementImpl {
	private QName qname;
	private QName typeName;
	private boolean isType = true;

	public QName getQName() { return qname; }
	public void setQName(QName qname) { this.qname = qname; }
	public QName getTypeName() { return typeName; }
	public void setTypeName(QName typeName) { this.typeName = typeName; }
	/** true when the type names a schema type, false when it names an element */
	public boolean isType() { return isType; }
	public void setType(boolean isType) { this.isType = isType; }
}
