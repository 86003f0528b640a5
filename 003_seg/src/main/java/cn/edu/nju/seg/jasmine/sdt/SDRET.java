/*
 * Wraps the list of SDRETEvent objects recorded for one run.
 */
package cn.edu.nju.seg.jasmine.sdt;

import java.util.ArrayList;

public class SDRET {
    ArrayList RETEvents;

    public SDRET() {
        RETEvents = new ArrayList();
    }

    public ArrayList getRETEvents() {
        return RETEvents;
    }

    public void setRETEvents(ArrayList events) {
        RETEvents = events;
    }
}
