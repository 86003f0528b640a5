/* Stand-in for the WS-BPEL engine WSDL extensions (org.activebpel.rt.wsdl), written from this project's callers. */
package org.activebpel.rt.wsdl.def;

import javax.wsdl.extensions.ExtensibilityElement;
import javax.xml.namespace.QName;

/** Element type and required flag shared by the WSDL extension elements. */
public abstract class AeExtElementImpl implements ExtensibilityElement {
	private QName elementType;
	private Boolean required;

	public void setElementType(QName type) { this.elementType = type; }
	public QName getElementType() { return elementType; }
	public void setRequired(Boolean required) { this.required = required; }
	public Boolean getRequired() { return required; }
}
