/*
 * Waits until a pending event is possible from the shared current automaton states, advances those
 * states, and then reports "VALID" to a controller over Axis2. All threads coordinate through one
 * SharedElems object. They read and change current and pending only while holding its monitor, and
 * notifyAll wakes the others after each step. shares, pendev and epr must be set before start.
 */
package cn.edu.nju.seg.basis.extractor;

import cn.edu.nju.seg.basis.servicenet.TransitionEvent;

import java.util.ArrayList;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMFactory;
import org.apache.axiom.om.OMNamespace;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.Options;
import org.apache.axis2.client.ServiceClient;

class PendThread extends Thread{
	
	protected SharedElems shares=null;
	
	protected TransitionEvent pendev;
	protected EndpointReference epr=null;
		
	@Override
	public void run() {
		
		// If the event is no longer pending, the thread returns without sending any response.
		synchronized (shares) {
			if(!shares.pending.contains(pendev))
				return ;
			// Waits while there are current states but none of them has a pendev transition; with
			// no current states, next returns null and the wait ends.
			while(next(shares.current, pendev)!=null && next(shares.current,pendev).isEmpty()){
				try {
					shares.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
					return ;
				}
			}
			shares.pending.remove(pendev);
			ArrayList<Integer> nexts=next(shares.current, pendev);
			// Iterates a copy while removing every current state that has a pendev transition;
			// indexOf is used because remove(int) would treat cur as a position.
			for(int cur:new ArrayList<Integer>(shares.current)){
				if(shares.exaut.nextStates(cur, pendev)==null || shares.exaut.nextStates(cur, pendev).isEmpty())
					continue;
				shares.current.remove(shares.current.indexOf(cur));
			}
			
			if(nexts!=null){
				for(int next:nexts){
					if(!shares.current.contains(next))
						shares.current.add(next);
				}
			}
			
			shares.notifyAll();
		}
		
		// Sent after the monitor is released, so the network call does not hold up the other
		// threads.
		respondCtrler(this.epr,"VALID");
	}

	protected void setPendEvent(TransitionEvent ev){
		this.pendev=ev;
	}
	
	/**
	 * Returns the union of pendev targets from all current states without duplicates: null when
	 * there are no current states, and an empty list for a null event.
	 */
	protected ArrayList<Integer> next(ArrayList<Integer> curs, TransitionEvent e) {

		if(curs==null || curs.isEmpty()){
			return null;
		}
		ArrayList<Integer> nexts = new ArrayList<Integer>();
		if(e==null){
			return nexts;
		}
		for(int cur:curs){
			ArrayList<Integer> curnexts=shares.exaut.nextStates(cur, e);
			if(curnexts==null || curnexts.isEmpty())
				continue;
			for(int curnext:curnexts){
				if(!nexts.contains(curnext))
					nexts.add(curnext);
			}
		}
		return nexts;
	}
	
	/**
	 * Sends a checkerResponse element carrying the content and shares.corstr with sendRobust, then
	 * sleeps 500 ms before cleanup; errors are printed and not rethrown.
	 */
	protected void respondCtrler(EndpointReference epr,String content){
		String nsprefix="ctrler";
		String localname="checkerResponse";
		
		try {
			OMFactory fac=OMAbstractFactory.getOMFactory();
			OMNamespace ns=fac.createOMNamespace("http://seg.nju.edu.cn/BASIS/extract/schema", nsprefix);
			OMElement elem=fac.createOMElement(localname, ns);
			OMElement resppart=fac.createOMElement("response", ns);
			resppart.setText(content);
			OMElement corpart=fac.createOMElement("correlateString",ns);
			corpart.setText(shares.corstr);
			elem.addChild(resppart);
			elem.addChild(corpart);
			
			Options options=new Options();
			
			options.setTo(epr);
			ServiceClient sender=new ServiceClient();
			try {
				sender.setOptions(options);
				sender.sendRobust(elem);
				Thread.sleep(500);
			} finally {
				sender.cleanup();
			}
			return ;
		} catch (Exception e) {
			e.printStackTrace();
			return ;
		}
	}
}
