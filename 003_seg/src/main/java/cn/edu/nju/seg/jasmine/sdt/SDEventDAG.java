/*
 * Stores the events of a sequence diagram as a graph in which each SDEvent links to at most two
 * successors (next1, next2) and keeps an in-degree count, together with a list of SDEExecuteTrace
 * records. The copy constructor builds new SDEvent objects, points their successor links at the
 * copies and copies each trace, so in-degrees on the copy can be changed without touching the
 * source events. getStartEvents returns events whose in-degree is zero, and deleteSDEvent removes
 * an event and lowers its successors' in-degrees.
 */
package cn.edu.nju.seg.jasmine.sdt;

import java.util.ArrayList;

public class SDEventDAG {
    SequenceDiagram sd;

    ArrayList SDEvents;

    ArrayList EETs;// SDEExecuteTrace

    public SDEventDAG() {
        SDEvents = new ArrayList();
        EETs = new ArrayList();
    }

    /**
     * The copy is built in two passes because a successor can appear later in the list than the
     * event that points to it; the first pass copies fields with next1/next2 still pointing at the
     * source DAG's events. The marked flag is not copied, and sd, sender and receiver are shared
     * with the source.
     */
    public SDEventDAG(SDEventDAG dag) {
        SDEvents = new ArrayList();
        EETs = new ArrayList();
        this.sd = dag.sd;
        SDEvent sde = null, newSDE = null;
        for (int i = 0; i < dag.SDEvents.size(); i++) {
            sde = (SDEvent) dag.SDEvents.get(i);
            newSDE = new SDEvent();
            newSDE.eventID = sde.eventID;
            newSDE.inDegree = sde.inDegree;
            newSDE.method = sde.method;
            newSDE.next1 = sde.next1;
            newSDE.next2 = sde.next2;
            newSDE.receiver = sde.receiver;
            newSDE.sender = sde.sender;
            newSDE.type = sde.type;
            this.SDEvents.add(newSDE);
        }
        SDEvent csde;
        // Each copied link is replaced by the copy with the same eventID; the inner loop does not
        // break, so with duplicate IDs the last match wins, and a link whose ID has no copy keeps
        // pointing at the source event.
        for (int t = 0; t < SDEvents.size(); t++) {
            csde = (SDEvent) SDEvents.get(t);
            if (csde.next1 != null) {
                SDEvent sde1;
                for (int k = 0; k < SDEvents.size(); k++) {
                    sde1 = (SDEvent) SDEvents.get(k);
                    if (sde1.eventID == csde.next1.eventID) {
                        csde.next1 = sde1;
                    }
                }
            }
            if (csde.next2 != null) {
                SDEvent sde2;
                for (int k = 0; k < SDEvents.size(); k++) {
                    sde2 = (SDEvent) SDEvents.get(k);
                    if (sde2.eventID == csde.next2.eventID) {
                        csde.next2 = sde2;
                    }
                }
            }
        }
        for (int j = 0; j < dag.EETs.size(); j++) {
            SDEExecuteTrace newEET = new SDEExecuteTrace((SDEExecuteTrace) dag.EETs
                    .get(j));
            this.EETs.add(newEET);
        }
    }

    public void addSDEvent(SDEvent e) {
        this.SDEvents.add(e);
    }

    public SequenceDiagram getSequenceDiagram() {
        return this.sd;
    }

    public void setSequenceDiagram(SequenceDiagram sd) {
        this.sd = sd;
    }

    /**
     * The result always has length two and unused slots stay null, e.g. a single root gives [root,
     * null]; with more than two roots only the first two in list order are returned.
     */
    public SDEvent[] getStartEvents() {
        SDEvent[] res = new SDEvent[2];
        int count = 0;
        for (int i = 0; i < this.SDEvents.size(); i++) {
            if (((SDEvent) this.SDEvents.get(i)).getInDegree() == 0) {
                res[count++] = (SDEvent) this.SDEvents.get(i);
            }
            if (count == 2)
                break;
        }

        return res;
    }

    /**
     * Events are matched by eventID rather than by reference. Lowering the successors' in-degrees
     * lets them become start events once all their predecessors are removed.
     */
    public void deleteSDEvent(SDEvent e) {
        SDEvent sde = null;
        for (int i = 0; i < SDEvents.size(); i++) {
            if (e.getEventID() == ((SDEvent) SDEvents.get(i)).getEventID()) {
                sde = (SDEvent) SDEvents.get(i);
                if (sde.next1 != null)
                    sde.next1.inDegree--;
                if (sde.next2 != null)
                    sde.next2.inDegree--;
                SDEvents.remove(sde);
            }
        }
    }

    public void addEET(SDEExecuteTrace eet) {
        this.EETs.add(eet);
    }

    /**
     * Returns the list itself, so changes made by the caller change the DAG.
     */
    public ArrayList getSDEvents() {
        return SDEvents;
    }

    public void setSDEvents(ArrayList events) {
        SDEvents = events;
    }

    public ArrayList getEETs() {
        return EETs;
    }

    public void setEETs(ArrayList ts) {
        EETs = ts;
    }
}
