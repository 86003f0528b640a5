/*
 * A list of SD events used as a path that grows and shrinks only at its tail.
 */
package cn.edu.nju.seg.sscc.sd;

import java.util.ArrayList;

public class EventSequence extends ArrayList<SDEvent> {
	
	private static final long serialVersionUID = 1L;

    public void attach(SDEvent event){
    	super.add(this.size(), event);
    }

    /**
     * Removes event only when it is the last element; otherwise it prints a message and leaves the
     * list unchanged.
     */
    public void detach(SDEvent event){
    	int ind = this.indexOf(event);
		if(ind != this.size() - 1){
		    System.err.println("Marking not at tail of path.");
		    return ;
		}
		this.remove(ind);
    }
    
    public SDEvent detach(){
    	return this.remove(this.size()-1);
    }
}
