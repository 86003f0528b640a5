/* Stand-in for the WS-BPEL engine WSDL extensions (org.activebpel.rt.wsdl), written from this project's callers. */
package org.activebpel.rt.wsdl.def;

import javax.xml.namespace.QName;

/** The vprop:propertyAlias extension element: where a property sits in a message, type or element. */
public class AePropertyAliasImpl extends AeExtElementImpl {
	public static final int MESSAGE_TYPE = 0;
	public static final int ELEMENT = 1;
	public static final int TYPE = 2;

	private QName propertyName;
	private QName qname;
	private int aliasType;
	private String part;
	private String query;

	public QName getPropertyName() { return propertyName; }
	public void setPropertyName(QName qn) { this.propertyName = qn; }
	/** the message, element or type this alias points into */
	public QName getQName() { return qname; }
	public void setQName(QName qn) { this.qname = qn; }
	public int getType() { return aliasType; }
	public void setType(int type) { this.aliasType = type; }
	public String getPart() { return part; }
	public void setPart(String part) { this.part = part; }
	public String getQuery() { return query; }
	public void setQuery(String query) { this.query = query; }
}
