/* Stand-in for the WS-BPEL engine definition model (org.activebpel.rt), written from this project's callers. */
package org.activebpel.rt.bpel.def;

import java.util.Collections;
import java.util.Iterator;

import org.activebpel.rt.bpel.def.activity.support.AeJoinConditionDef;
import org.activebpel.rt.bpel.def.activity.support.AeSourceDef;
import org.activebpel.rt.bpel.def.activity.support.AeSourcesDef;
import org.activebpel.rt.bpel.def.activity.support.AeTargetDef;
import org.activebpel.rt.bpel.def.activity.support.AeTargetsDef;

/** Base of the activities: the standard attributes and the link sources and targets. */
public abstract class AeActivityDef extends AeNamedDef {
	private String suppressJoinFailure;
	private boolean isolatedScope;
	private boolean suppressFailure;
	private String resourcesUsed;
	private AeSourcesDef sourcesDef;
	private AeTargetsDef targetsDef;

	public String getSuppressJoinFailure() { return suppressJoinFailure; }
	public void setSuppressJoinFailure(String value) { this.suppressJoinFailure = value; }
	public boolean getIsolatedScope() { return isolatedScope; }
	public void setIsolatedScope(boolean isolated) { this.isolatedScope = isolated; }
	public boolean getSuppressFailure() { return suppressFailure; }
	public void setSuppressFailure(boolean suppress) { this.suppressFailure = suppress; }
	public String getResourcesUsed() { return resourcesUsed; }
	public void setResourcesUsed(String resources) { this.resourcesUsed = resources; }
	public AeSourcesDef getSourcesDef() { return sourcesDef; }
	public void setSourcesDef(AeSourcesDef sources) { this.sourcesDef = sources; }
	public AeTargetsDef getTargetsDef() { return targetsDef; }
	public void setTargetsDef(AeTargetsDef targets) { this.targetsDef = targets; }

	public boolean hasSources() { return sourcesDef != null && sourcesDef.getSourceDefs().hasNext(); }
	public boolean hasTargets() { return targetsDef != null && targetsDef.getTargetDefs().hasNext(); }

	public Iterator<AeSourceDef> getSourceDefs() {
		return sourcesDef == null ? Collections.<AeSourceDef>emptyIterator() : sourcesDef.getSourceDefs();
	}

	public Iterator<AeTargetDef> getTargetDefs() {
		return targetsDef == null ? Collections.<AeTargetDef>emptyIterator() : targetsDef.getTargetDefs();
	}

	public AeJoinConditionDef getJoinConditionDef() {
		return targetsDef == null ? null : targetsDef.getJoinConditionDef();
	}
}
