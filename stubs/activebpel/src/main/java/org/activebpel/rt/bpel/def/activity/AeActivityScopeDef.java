/* Stand-in for the WS-BPEL engine definition model (org.activebpel.rt), written from this project's callers. */
package org.activebpel.rt.bpel.def.activity;

import org.activebpel.rt.bpel.def.AeActivityDef;
import org.activebpel.rt.bpel.def.AeEventHandlersDef;
import org.activebpel.rt.bpel.def.AePartnerLinksDef;
import org.activebpel.rt.bpel.def.AeVariablesDef;
import org.activebpel.rt.bpel.def.IAeSingleActivityContainerDef;

/** The scope activity: local declarations, event handlers and one child. */
public class AeActivityScopeDef extends AeActivityDef implements IAeSingleActivityContainerDef {
	private AePartnerLinksDef partnerLinksDef;
	private AeVariablesDef variablesDef;
	private AeEventHandlersDef eventHandlersDef;
	private AeActivityDef activityDef;

	public AePartnerLinksDef getPartnerLinksDef() { return partnerLinksDef; }
	public void setPartnerLinksDef(AePartnerLinksDef def) { this.partnerLinksDef = def; }
	public AeVariablesDef getVariablesDef() { return variablesDef; }
	public void setVariablesDef(AeVariablesDef def) { this.variablesDef = def; }
	public AeEventHandlersDef getEventHandlersDef() { return eventHandlersDef; }
	public void setEventHandlersDef(AeEventHandlersDef def) { this.eventHandlersDef = def; }
	public AeActivityDef getActivityDef() { return activityDef; }
	public void setActivityDef(AeActivityDef act) { this.activityDef = act; }
}
