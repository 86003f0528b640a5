/* Stand-in for the WS-BPEL engine definition model (org.activebpel.rt), written from this project's callers. */
package org.activebpel.rt.bpel.def.activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.activebpel.rt.bpel.def.AeActivityDef;
import org.activebpel.rt.bpel.def.IAeMultipleActivityContainerDef;
import org.activebpel.rt.bpel.def.activity.support.AeLinkDef;

/** The flow activity with its links. */
public class AeActivityFlowDef extends AeActivityDef implements IAeMultipleActivityContainerDef {
	private List<AeActivityDef> acts = new ArrayList<AeActivityDef>();
	private List<AeLinkDef> links = new ArrayList<AeLinkDef>();

	public Iterator<AeActivityDef> getActivityDefs() { return acts.iterator(); }
	public void addActivityDef(AeActivityDef act) { acts.add(act); }
	public void replaceActivityDef(AeActivityDef old, AeActivityDef act) { acts.set(acts.indexOf(old), act); }
	public Iterator<AeLinkDef> getLinkDefs() { return links.iterator(); }
	public void addLinkDef(AeLinkDef link) { links.add(link); }
}
