package cn.edu.nju.seg.sscc.petrinet;

import java.util.ArrayList;

/**
 * This class wraps a list of current variable values in simulation.
 *
 */
public class CurrentVariableList extends ArrayList<VariableValue> {

	private static final long serialVersionUID = 1L;
	
	/**
	 * A default constructor initializing an empty list.
	 */
	public CurrentVariableList() {
		super();
	}
	
	/**
	 * A clone constructor, 
	 * a shallow copy of each VariableValue item is created.
	 * @param cvl
	 */
	public CurrentVariableList(CurrentVariableList cvl) {
		super();
		for (VariableValue vv : cvl) {
			add(new VariableValue(vv.getVarname(), vv.getValue()));
		}
	}

	/**
	 * Made public because ArrayList declares removeRange protected.
	 */
	@Override
	public void removeRange(int fromIndex, int toIndex) {
		super.removeRange(fromIndex, toIndex);
	}
	
	/**
	 * Remove list items after the index.
	 * @param i Index of the first item to remove
	 */
	public void removeAfterIndex(int i) {
		// Example: with size 5 and i=2, indices 2 to 4 are removed and 2 items remain. When i
		// equals size, nothing is removed.
		removeRange(i, this.size());
	}
	
	/**
	 * Reversely search the variable list
	 * for the latest VariableValue with a specified variable name.
	 * @param vn The variable name to search.
	 * @return The index found; return -1 if not found.
	 */
	public int reverseSearch(String vn) {
		// Scanning from the end finds the newest entry, so a later variable shadows an earlier one
		// of the same name.
		for (int i = this.size()-1; i >= 0; i--) {
			if (this.get(i).getVarname().equals(vn)) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * update the i_th item with a new value.
	 * @param i
	 * @param valueExp
	 */
	public void update(int i, String valueExp) {
		//TODO: validity check
		this.get(i).setValue(valueExp);
	}
	
	/**
	 * update the latest item with a specified variable name.
	 * @param vn Variable name to search.
	 * @param val New value.
	 */
	public void update(String vn, String val) {
		int i = reverseSearch(vn);
		if (i<0) {
			System.err.println("Variable "+vn+" not found!");
			// A missing name is reported to the caller as an exception.
			throw new IllegalArgumentException("Variable "+vn+" not found!");
		}
		this.get(i).setValue(val);
	}
	
	/**
	 * Add a new variable to the list.
	 * @param vn
	 */
	public boolean addNewVariable(String vn) {
		return this.add(new VariableValue(vn, null));
	}
	
	/**
	 * Add a new variable with a value to the list.
	 * @param vn
	 */
	public boolean addNewVariableWithValue(String vn, String val) {
		// update searches from the end, so it sets the entry just added even if the name already
		// exists.
		boolean res = addNewVariable(vn);
		update(vn, val);
		return res;
	}
	
	public boolean addAll(CurrentVariableList cvl) {
		boolean res = false;
		for (VariableValue vv : cvl) {
			// ArrayList.add returns true, so res is true for any non-empty cvl.
			res |= this.add(vv);
		}
		return res;
	}
	
	/**
	 * Remove the latest item with a specified variable name
	 * @param vn
	 */
	public VariableValue removeVariable(String vn) {
		int i = reverseSearch(vn);
		if (i<0) {
			System.err.println("Variable "+vn+" not found!");
			throw new IllegalArgumentException("Variable "+vn+" not found!");
		}
		return this.remove(i);
	}
	
	/**
	 * Get the current value of a variable
	 * @param varname
	 */
	public String getValue(String varname) {
		// Scans from the end, so with duplicate names this returns the newest entry, like
		// update and removeVariable.
		for (int i = this.size()-1; i >= 0; i--) {
			VariableValue vv = this.get(i);
			if (vv.getVarname().equals(varname)) {
				return vv.getValue();
			}
		}
		return null;
	}

	/**
	 * purely compare values in two list
	 * @param cvl
	 */
	public boolean equals(CurrentVariableList cvl) {
		// This overloads equals(Object) and does not override it. Order matters and items are
		// compared with their own equals.
		if (this.size()!=cvl.size()) {
			return false;
		}
		boolean res = true;
		for (int i=0; i<cvl.size(); i++) {
			if (!this.get(i).equals(cvl.get(i))) {
				res = false;
				break;
			}
		}
		return res;
	}
}
