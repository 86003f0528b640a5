/* Stand-in for the WS-BPEL engine definition model (org.activebpel.rt), written from this project's callers. */
package org.activebpel.rt.bpel.def;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.activebpel.rt.bpel.def.activity.support.AeOnAlarmDef;
import org.activebpel.rt.bpel.def.activity.support.AeOnEventDef;

/** The eventHandlers of a process or scope. */
public class AeEventHandlersDef extends AeBaseDef {
	private List<AeOnEventDef> events = new ArrayList<AeOnEventDef>();
	private List<AeOnAlarmDef> alarms = new ArrayList<AeOnAlarmDef>();

	public void addOnEventDef(AeOnEventDef ev) { events.add(ev); }
	public Iterator getOnEventDefs() { return events.iterator(); }
	public void addAlarmDef(AeOnAlarmDef alarm) { alarms.add(alarm); }
	public Iterator<AeOnAlarmDef> getAlarmDefs() { return alarms.iterator(); }
}
