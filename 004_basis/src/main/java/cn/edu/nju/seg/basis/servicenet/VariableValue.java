package cn.edu.nju.seg.basis.servicenet;

/**
 * A variable name paired with its value.
 */
public class VariableValue {

	private String var = null;
	private String val = null;

	public VariableValue(String vn, String vs) {
		var = vn;
		val = vs;
	}

	/**
	 * @return the variable name
	 */
	public String getVarname() {
		return var;
	}

	/**
	 * Set the value of <code>varName</code>
	 *
	 * @param var
	 */
	public void setVarname(String var) {
		this.var = var;
	}

	/**
	 * @return the <code>value</code> of the related variable
	 */
	public String getValue() {
		return val;
	}

	/**
	 * Set the variable <code>value</code>
	 *
	 * @param val
	 */
	public void setValue(String val) {
		this.val = val;
	}

	/**
	 * This overloads equals rather than overriding equals(Object), so collections and hashing do
	 * not use it.
	 */
	public boolean equals(VariableValue vv) {
		if (vv == null) {
			return false;
		}
		// A null field matches only a null field. This check runs first so the equals calls below
		// never get a null receiver.
		if ((vv.var == null && var != null) || (var == null && vv.var != null)
				|| (vv.val == null && val != null) || (val == null && vv.val != null)) {
			return false;
		}
		if (var != null && !var.equals(vv.var)) {
			return false;
		}
		if (val == null && vv.val == null) {
			return true;
		} else if (!val.equals(vv.val)) {
			return false;
		}
		return true;
	}

}
