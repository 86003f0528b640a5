/* Stand-in for the WS-BPEL engine definition model (org.activebpel.rt), written from this project's callers. */
package org.activebpel.rt.bpel.def.activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.activebpel.rt.bpel.def.AeActivityDef;
import org.activebpel.rt.bpel.def.IAeActivityCreateInstanceDef;
import org.activebpel.rt.bpel.def.activity.support.AeOnAlarmDef;
import org.activebpel.rt.bpel.def.activity.support.AeOnMessageDef;

/** The pick activity: onMessage and onAlarm branches. */
public class AeActivityPickDef extends AeActivityDef implements IAeActivityCreateInstanceDef {
	private boolean createInstance;
	private List<AeOnMessageDef> onMessages = new ArrayList<AeOnMessageDef>();
	private List<AeOnAlarmDef> alarms = new ArrayList<AeOnAlarmDef>();

	public boolean isCreateInstance() { return createInstance; }
	public void setCreateInstance(boolean create) { this.createInstance = create; }
	public Iterator<AeOnMessageDef> getOnMessageDefs() { return onMessages.iterator(); }
	/** a null branch (a message activity the caller makes none for) is not added */
	public void addOnMessageDef(AeOnMessageDef onMsg) {
		if (onMsg != null)
			onMessages.add(onMsg);
	}
	public Iterator<AeOnAlarmDef> getAlarmDefs() { return alarms.iterator(); }
	public void addAlarmDef(AeOnAlarmDef alarm) { alarms.add(alarm); }
}
