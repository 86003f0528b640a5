/*
 * Holds the variables of a place as name/value entries in order, and every lookup by name scans
 * from the end, so the newest entry with a name shadows older ones. New variables are appended
 * with a null value and set afterwards through update. The copy constructor and addAll append the
 * same VariableValue objects, so setValue through one list is seen by the other.
 */
package cn.edu.nju.seg.basis.servicenet;

import java.util.ArrayList;

public class CurrentVariableList extends ArrayList<VariableValue> {

    private static final long serialVersionUID = 1L;

    public CurrentVariableList() {}

    public CurrentVariableList(CurrentVariableList cvl) {
        for (VariableValue vv : cvl) {
            add(vv);
        }
    }

    /**
     * Widens ArrayList's protected removeRange to public so removeAfterIndex and outside callers
     * can truncate.
     */
    public void removeRange(int fromIndex, int toIndex) {
        super.removeRange(fromIndex, toIndex);
    }

    /**
     * 删除index之后的所有变量
     * 
     * @param i
     */
    public void removeAfterIndex(int i) {
        // Removes indices i through size()-1; for example size 5 and i 2 leaves entries 0 and 1,
        // and i equal to size() removes nothing.
        removeRange(i, size());
    }

    /**
     * 反向查找
     * 
     * @param vn
     * @return
     */
    public int reverseSearch(String vn) {
        // Returns the highest index whose name equals vn, or -1 when none does.
        for (int i = size() - 1; i >= 0; i--) {
            VariableValue vv = get(i);
            if (vv.getVarname().equals(vn)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Writes by position without checking the name, so i must be a valid index.
     */
    public void update(int i, String valueExp) {
        VariableValue vv = get(i);
        vv.setValue(valueExp);
    }

    /**
     * A name that is not present prints an error and throws IllegalArgumentException.
     */
    public void update(String vn, String val) {
        int i = reverseSearch(vn);
        if(i < 0) {
            System.err.println("Variable " + vn + " not found!");
            throw new IllegalArgumentException("Variable " + vn + " not found!");
        }
        VariableValue vv = get(i);
        vv.setValue(val);
    }

    public boolean addNewVariable(String vn) {
        // add does not check names, so adding an existing name appends a second entry that hides
        // the first from every name lookup.
        VariableValue vv = new VariableValue(vn, null);
        return add(vv);
    }

    public boolean addNewVariableWithValue(String vn, String val) {
        boolean res = addNewVariable(vn);
        // reverseSearch scans from the end, so update reaches the entry appended just above even
        // if the name already existed.
        update(vn, val);
        return res;
    }

    public boolean addAll(CurrentVariableList cvl) {
        boolean res = false;
        for (VariableValue vv : cvl) {
            res |= add(vv);
        }
        return res;
    }

    public VariableValue removeVariable(String vn) {
        int i = reverseSearch(vn);
        if(i < 0) {
            System.err.println("Variable " + vn + " not found!");
            // A missing name ends the whole JVM with status 0 instead of throwing as update does.
            System.exit(0);
        }
        return remove(i);
    }

    /**
     * Scans from the end, so with duplicate names this returns the newest value, like update
     * and removeVariable.
     */
    public String getValue(String varname) {
        int i = reverseSearch(varname);
        if (i < 0)
            return null;
        return get(i).getValue();
    }

    /**
     * Overloads rather than overrides Object.equals, so it applies only when the argument's static
     * type is CurrentVariableList; entries are compared pairwise in order.
     */
    public boolean equals(CurrentVariableList cvl) {
        if(this.size() != cvl.size())
            return false;
        boolean res = true;
        for (int i = 0; i < cvl.size(); i++) {
            if(!this.get(i).equals(cvl.get(i))) {
                res = false;
                break;
            }
        }
        return res;
    }

}
