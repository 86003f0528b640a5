/* Stand-in for the WS-BPEL engine definition model (org.activebpel.rt), written from this project's callers. */
package org.activebpel.rt.bpel.def.activity.support;

import org.activebpel.rt.bpel.def.AeBaseDef;

/** A definition carrying an expression and its optional expression language. */
public abstract class AeExpressionBaseDef extends AeBaseDef {
	private String expression;
	private String expressionLanguage;

	public String getExpression() { return expression; }
	public void setExpression(String exp) { this.expression = exp; }
	public String getExpressionLanguage() { return expressionLanguage; }
	public void setExpressionLanguage(String lang) { this.expressionLanguage = lang; }
}
