/* Stand-in for the WS-BPEL engine definition model (org.activebpel.rt), written from this project's callers. */
package org.activebpel.rt.bpel.def.activity.support;

import javax.xml.namespace.QName;

/** The from-spec of a copy: variable/part, partner link, property, expression or literal. */
public class AeFromDef extends AeExpressionBaseDef {
	private String variable;
	private String part;
	private String partnerLink;
	private String endpointReference;
	private QName property;
	private String query;
	private AeLiteralDef literalDef;

	public String getVariable() { return variable; }
	public void setVariable(String var) { this.variable = var; }
	public String getPart() { return part; }
	public void setPart(String part) { this.part = part; }
	public String getPartnerLink() { return partnerLink; }
	public void setPartnerLink(String pl) { this.partnerLink = pl; }
	public String getEndpointReference() { return endpointReference; }
	public void setEndpointReference(String epr) { this.endpointReference = epr; }
	public QName getProperty() { return property; }
	public void setProperty(QName qn) { this.property = qn; }
	public String getQuery() { return query; }
	public void setQuery(String query) { this.query = query; }
	public AeLiteralDef getLiteralDef() { return literalDef; }
	public void setLiteralDef(AeLiteralDef lit) { this.literalDef = lit; }
}
