package cn.edu.nju.seg.basis.servicenet;

/**
 * The guard of a transition: an XPath expression over the net's variables, or the marker
 * "#%onAlarm%#" for a timed branch.
 */
public class Guard {
	private String expression;

	public Guard(String exp) {
		this.expression = exp;
	}

	public String getExpression() {
		return expression;
	}

	public void setExpression(String exp) {
		this.expression = exp;
	}
}
