/* Stand-in for the WS-BPEL engine definition model (org.activebpel.rt), written from this project's callers. */
package org.activebpel.rt.bpel.def.activity.support;

import javax.xml.namespace.QName;

/** An onEvent of event handlers: an onMessage that declares its variable by message type or element. */
public class AeOnEventDef extends AeOnMessageDef {
	private QName messageType;
	private QName element;

	public QName getMessageType() { return messageType; }
	public void setMessageType(QName qn) { this.messageType = qn; }
	public QName getElement() { return element; }
	public void setElement(QName qn) { this.element = qn; }
}
