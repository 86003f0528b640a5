/*
 * Pairs a variable name with a string value, and compares two pairs with null-aware checks on both
 * fields.
 */
package cn.edu.nju.seg.sscc.petrinet;

public class VariableValue {
	private String var = null;
	private String val = null;

	public VariableValue(String varName, String value) {
		var = varName;
		val = value;
	}

	public String getVarname() {
		return var;
	}

	public void setVarname(String var) {
		this.var = var;
	}

	public String getValue() {
		return val;
	}

	public void setValue(String val) {
		this.val = val;
	}

	/**
	 * Overload of equals, not an override; a name or value that is null on one side but not the
	 * other gives false before any String.equals comparison.
	 */
	public boolean equals(VariableValue vv) {
		if (vv == null)
			return false;
		if (vv.var == null && this.var != null)
			return false;
		if (this.var == null && vv.var != null)
			return false;
		if (vv.val == null && this.val != null)
			return false;
		if (this.val == null && vv.val != null)
			return false;
		if (this.var == null && vv.var == null)
			return true;
		if (!this.var.equals(vv.var))
			return false;
		if (this.val == null && vv.val == null)
			return true;
		return this.val.equals(vv.val);
	}
}
