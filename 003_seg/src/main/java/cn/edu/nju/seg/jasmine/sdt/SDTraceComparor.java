package cn.edu.nju.seg.jasmine.sdt;

import java.util.ArrayList;

public class SDTraceComparor {

    /*
     * SDTraceComparor: (DAG, [RET sequence])=>[Boolean sequence]
     */
    public static ArrayList Compare(SDEventDAG dag, TestCaseManager tcm) {
        ArrayList results = new ArrayList();
        for (int i = 0; i < tcm.getSDRETs().size(); i++) {
            SDRET ret = (SDRET) tcm.getSDRETs().get(i);
            results.add(Boolean.valueOf(CompareTrace(dag, ret)));
        }
        return results;
    }

    public static boolean CompareTrace(SDEventDAG dag, SDRET ret) {
        SDEventDAG eDag = new SDEventDAG(dag);
        // a mark after the last event, so that the loops below also compare the last one
        SDRET marked = new SDRET();
        marked.setRETEvents(new ArrayList(ret.getRETEvents()));
        marked.getRETEvents().add(new SDRETEvent());
        ret = marked;
        SDRETEvent rbegin = (SDRETEvent) ret.getRETEvents().get(0);
        SDRETEvent rend = (SDRETEvent) ret.getRETEvents()
                .get(ret.getRETEvents().size() - 1);
        SDRETEvent rpoint = rbegin;
        SDRETEvent hpoint = rpoint;

        while (hpoint != rend) {
            while (rpoint != rend) {
                SDEvent dpoint = null;
                ArrayList SDEvents = eDag.getSDEvents();
                int i;
                for (i = 0; i < SDEvents.size(); i++) {
                    SDEvent current = (SDEvent) SDEvents.get(i);
                    if (CompareEvent(current, rpoint)) {
                        dpoint = current;
                        break;
                    }
                }
                // The event could not be found in the DAG
                if (dpoint == null) {
                    int index = ret.getRETEvents().indexOf(rpoint);
                    rpoint = (SDRETEvent) ret.getRETEvents().get(index + 1);
                    continue;
                }
                // The event could be found in the DAG,check if the in-degree of
                // vertex is equal to zero;
                if (dpoint.getInDegree() == 0) {
                    break;
                }
                int index = ret.getRETEvents().indexOf(rpoint);
                rpoint = (SDRETEvent) ret.getRETEvents().get(index + 1);
            }

            while (rpoint != rend) {
                SDEvent dpoint = null;
                ArrayList SDEvents = eDag.getSDEvents();
                int i;
                for (i = 0; i < SDEvents.size(); i++) {
                    SDEvent current = (SDEvent) SDEvents.get(i);
                    if (!current.isMarked() && CompareEvent(current, rpoint)) {
                        dpoint = current;
                        break;
                    }
                }
                // The event could be found in the DAG,check if the in-degree of
                // vertex is equal to zero;
                if (dpoint != null && dpoint.getInDegree() == 0) {

                    if (dpoint.getNext1() != null)
                        dpoint.getNext1().delInDegree();// when deleting an edge
                    // in DAG, the records of
                    // corresponding eventDAG
                    // should also been deleted
                    if (dpoint.getNext2() != null)
                        dpoint.getNext2().delInDegree();

                    int index = ret.getRETEvents().indexOf(rpoint);
                    rpoint = (SDRETEvent) ret.getRETEvents().get(index + 1);
                    dpoint.setMarked(true);
                    continue;
                }
                break;
            }

            int count = 0;
            for (int j = 0; j < eDag.getSDEvents().size(); j++) {
                SDEvent e = (SDEvent) (eDag.getSDEvents().get(j));
                if (e.isMarked() == true)
                    count++;
            }
            if (count == eDag.getSDEvents().size()) {
                return true;
            } else {
                // preparation for the new loop
                int index = ret.getRETEvents().indexOf(hpoint);
                hpoint = (SDRETEvent) ret.getRETEvents().get(index + 1);
                rpoint = hpoint;

                for (int j = 0; j < eDag.getSDEvents().size(); j++) {
                    SDEvent e = (SDEvent) (eDag.getSDEvents().get(j));
                    e.setMarked(false);

                    SDEvent init = (SDEvent) (dag.getSDEvents().get(j));
                    e.setInDegree(init.getInDegree());
                }
            }
        }
        return false;
    }

    // Check the following items:
    // sender, receiver, method, type
    public static boolean CompareEvent(SDEvent sde, SDRETEvent sdr) {
        if (sde.getType() == sdr.getType()
                && sde.getSender().getClassName().equals(sdr.getSender())
                && sde.getReceiver().getClassName().equals(sdr.getReceiver())) {
            String method = null;
            int openParenIndex = sde.getMethod().lastIndexOf('(');
            int equalsIndex = sde.getMethod().indexOf('=');

            if (equalsIndex != -1)// means it is an assignment like"a=b()", so we
                // omit the a and "="
                method = sde.getMethod().substring(equalsIndex + 1,
                        openParenIndex);
            else
                // otherwise skip the message number "N."
                method = sde.getMethod().substring(sde.getMethod().indexOf('.') + 1, openParenIndex);

            if (method.equals(sdr.getMethod())) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }
}
