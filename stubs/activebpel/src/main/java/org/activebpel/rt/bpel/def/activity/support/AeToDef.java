/* Stand-in for the WS-BPEL engine definition model (org.activebpel.rt), written from this project's callers. */
package org.activebpel.rt.bpel.def.activity.support;

import javax.xml.namespace.QName;

/** The to-spec of a copy: variable/part, partner link, property or expression. */
public class AeToDef extends AeExpressionBaseDef {
	private String variable;
	private String part;
	private String partnerLink;
	private QName property;
	private String query;

	public String getVariable() { return variable; }
	public void setVariable(String var) { this.variable = var; }
	public String getPart() { return part; }
	public void setPart(String part) { this.part = part; }
	public String getPartnerLink() { return partnerLink; }
	public void setPartnerLink(String pl) { this.partnerLink = pl; }
	public QName getProperty() { return property; }
	public void setProperty(QName qn) { this.property = qn; }
	public String getQuery() { return query; }
	public void setQuery(String query) { this.query = query; }
}
