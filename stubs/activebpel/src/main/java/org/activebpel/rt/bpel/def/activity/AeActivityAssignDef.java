/* Stand-in for the WS-BPEL engine definition model (org.activebpel.rt), written from this project's callers. */
package org.activebpel.rt.bpel.def.activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.activebpel.rt.bpel.def.AeActivityDef;
import org.activebpel.rt.bpel.def.activity.support.AeAssignCopyDef;

/** The assign activity and its copies. */
public class AeActivityAssignDef extends AeActivityDef {
	private List<AeAssignCopyDef> copies = new ArrayList<AeAssignCopyDef>();
	private boolean validate;

	public void addCopyDef(AeAssignCopyDef copy) { copies.add(copy); }
	public Iterator<AeAssignCopyDef> getCopyDefs() { return copies.iterator(); }
	public boolean isValidate() { return validate; }
	public void setValidate(boolean validate) { this.validate = validate; }
}
