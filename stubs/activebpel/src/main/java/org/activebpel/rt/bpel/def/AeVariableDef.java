/* Stand-in for the WS-BPEL engine definition model (org.activebpel.rt), written from this project's callers. */
package org.activebpel.rt.bpel.def;

import javax.xml.namespace.QName;

/** A variable typed by a message type, a schema type or an element. */
public class AeVariableDef extends AeNamedDef {
	private QName messageType;
	private QName type;
	private QName element;
	private boolean implicit;
	private Object xmlType;

	public QName getMessageType() { return messageType; }
	public void setMessageType(QName qn) { this.messageType = qn; }
	public QName getType() { return type; }
	public void setType(QName qn) { this.type = qn; }
	public QName getElement() { return element; }
	public void setElement(QName qn) { this.element = qn; }
	public boolean isImplicit() { return implicit; }
	public void setImplicit(boolean implicit) { this.implicit = implicit; }
	/** the resolved schema type; only passed through */
	public Object getXMLType() { return xmlType; }
	public void setXMLType(Object xmlType) { this.xmlType = xmlType; }
}
