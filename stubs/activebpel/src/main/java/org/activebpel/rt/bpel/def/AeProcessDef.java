/* Stand-in for the WS-BPEL engine definition model (org.activebpel.rt), written from this project's callers. */
package org.activebpel.rt.bpel.def;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.activebpel.rt.bpel.def.activity.AeActivityScopeDef;

/** The process: its declarations, its event handlers and its one main activity. */
public class AeProcessDef extends AeNamedDef {
	private String targetNamespace;
	private boolean abstractProcess;
	private boolean suppressJoinFailure;
	private List<AeImportDef> imports = new ArrayList<AeImportDef>();
	private AePartnerLinksDef partnerLinksDef;
	private AeVariablesDef variablesDef;
	private AeCorrelationSetsDef correlationSetsDef;
	private AeEventHandlersDef eventHandlersDef;
	private AeActivityDef activityDef;

	public String getTargetNamespace() { return targetNamespace; }
	public void setTargetNamespace(String ns) { this.targetNamespace = ns; }
	public boolean isAbstractProcess() { return abstractProcess; }
	public void setAbstractProcess(boolean value) { this.abstractProcess = value; }
	public boolean getSuppressJoinFailure() { return suppressJoinFailure; }
	public void setSuppressJoinFailure(boolean value) { this.suppressJoinFailure = value; }

	public Iterator<AeImportDef> getImportDefs() { return imports.iterator(); }
	public void addImportDef(AeImportDef imp) { imports.add(imp); }

	public AePartnerLinksDef getPartnerLinksDef() { return partnerLinksDef; }
	public void setPartnerLinksDef(AePartnerLinksDef def) { this.partnerLinksDef = def; }
	public AeVariablesDef getVariablesDef() { return variablesDef; }
	public void setVariablesDef(AeVariablesDef def) { this.variablesDef = def; }
	public AeCorrelationSetsDef getCorrelationSetsDef() { return correlationSetsDef; }
	public void setCorrelationSetsDef(AeCorrelationSetsDef def) { this.correlationSetsDef = def; }
	public AeEventHandlersDef getEventHandlersDef() { return eventHandlersDef; }
	public void setEventHandlersDef(AeEventHandlersDef def) { this.eventHandlersDef = def; }
	public AeActivityDef getActivityDef() { return activityDef; }
	public void setActivityDef(AeActivityDef act) { this.activityDef = act; }

	/** the partner links declared on the process */
	public Iterator<AePartnerLinkDef> getPartnerLinkDefs() {
		return partnerLinksDef == null ? Collections.<AePartnerLinkDef>emptyIterator() : partnerLinksDef.getPartnerLinkDefs();
	}

	/** the partner links of the process and of every scope inside it */
	public Iterator<AePartnerLinkDef> getAllPartnerLinkDefs() {
		List<AePartnerLinkDef> all = new ArrayList<AePartnerLinkDef>();
		Iterator<AePartnerLinkDef> it = getPartnerLinkDefs();
		while (it.hasNext())
			all.add(it.next());
		collectScopeLinks(activityDef, all);
		return all.iterator();
	}

	private void collectScopeLinks(AeActivityDef act, List<AePartnerLinkDef> all) {
		if (act instanceof AeActivityScopeDef && ((AeActivityScopeDef) act).getPartnerLinksDef() != null) {
			Iterator<AePartnerLinkDef> it = ((AeActivityScopeDef) act).getPartnerLinksDef().getPartnerLinkDefs();
			while (it.hasNext())
				all.add(it.next());
		}
		if (act instanceof IAeSingleActivityContainerDef)
			collectScopeLinks(((IAeSingleActivityContainerDef) act).getActivityDef(), all);
		else if (act instanceof IAeMultipleActivityContainerDef) {
			Iterator<AeActivityDef> it = ((IAeMultipleActivityContainerDef) act).getActivityDefs();
			while (it.hasNext())
				collectScopeLinks(it.next(), all);
		}
	}

	public AePartnerLinkDef getPartnerLinkDef(String name) {
		return partnerLinksDef == null ? null : partnerLinksDef.getPartnerLinkDef(name);
	}

	/** a partner link by name, looked up first on the process, then in the scopes */
	public AePartnerLinkDef findPartnerLink(String name) {
		Iterator<AePartnerLinkDef> it = getAllPartnerLinkDefs();
		while (it.hasNext()) {
			AePartnerLinkDef pl = it.next();
			if (pl.getName() != null && pl.getName().equals(name))
				return pl;
		}
		return null;
	}

	public Iterator<AeVariableDef> getVariableDefs() {
		return variablesDef == null ? Collections.<AeVariableDef>emptyIterator() : variablesDef.getVariableDefs();
	}

	public Iterator<AeCorrelationSetDef> getCorrelationSetDefs() {
		return correlationSetsDef == null ? Collections.<AeCorrelationSetDef>emptyIterator() : correlationSetsDef.getCorrelationSetDefs();
	}
}
