/*
 * Builds a receive as a two-step chain: initial → t0 → middle → t1 → final. t0 carries the inbound
 * message event (partner link, port type, operation), and t1 assigns the producer message
 * expression to the receive's variable. The initial and final places carry "#<id>" marks and are
 * registered as interface places, which lets enclosing patterns connect to them.
 */
package cn.edu.nju.seg.basis.netpattern;

import cn.edu.nju.seg.basis.WSReader;
import cn.edu.nju.seg.basis.servicenet.CurrentVariableList;
import cn.edu.nju.seg.basis.servicenet.PlaceSet;
import cn.edu.nju.seg.basis.servicenet.ServiceNet;
import cn.edu.nju.seg.basis.servicenet.TransitionEvent;
import cn.edu.nju.seg.basis.servicenet.TransitionSet;

import org.activebpel.rt.bpel.def.activity.AeActivityReceiveDef;

public class PatReceiveDef extends AbsPatActivity{
	
	private AeActivityReceiveDef recv = null;

	public PatReceiveDef(AeActivityReceiveDef r, int id, 
			CurrentVariableList pvl, WSReader read) {
		super(r, id, pvl, read);
		recv = r;
		// The label is "RECV<id>_<name>", or just "RECV<id>" when the name is null or empty.
		if (recv.getName()!=null && !recv.getName().equals(""))
			labelprefix = "RECV"+id+"_"+recv.getName();
		else labelprefix = "RECV"+id;
	}
	

	protected ServiceNet generateNetPattern() {
		pattern.setName(labelprefix);
		
		PlaceSet ps = new PlaceSet() ;
		PlaceSet places = ps.addSeveralDefaultPlaces(
				3, labelprefix, prevl, base);
		
		places.get(0).setMark("#"+ID+"initial");
		places.get(2).setMark("#"+ID+"final");
		addAsInterface(places.get(0));
		addAsInterface(places.get(2));
	
		TransitionEvent te = new TransitionEvent(recv.getPartnerLink(), recv.getPortType().toString(), 
				recv.getOperation(), true);
		
		TransitionSet ts = new TransitionSet();
		TransitionSet trans = ts.addSeveralDefaultTransitions(
				2, labelprefix, base);
		
		String from = reader.getProducerMsgExp(recv);
		String to = recv.getVariable();
		trans.get(0).setEvent(te);
		// The target is the variable name with a "$" prefix; for example, variable "order" becomes
		// "$order".
		trans.get(1).addValueAssignment(from, "$"+to);
		
		// The event gets the name of the partner link type resolved from the receive's partner
		// link definition.
		te.setPartnerLinkType(reader.getPartnerLinkType(recv
				.getPartnerLinkDef()).getName());
		// The message name is the last "__"-separated segment of the producer expression, so
		// "a__b__OrderMsg" yields "OrderMsg". A string without "__" is used whole.
		String[] msgsplits = from.split("__");
		te.setMessage(msgsplits[msgsplits.length-1]);
		
		pattern.addPlaces(ps);
		pattern.addTransitions(ts);
		
		pattern.connectTwoPlaces(places.get(0),
				trans.get(0), 
				places.get(1));
		
		pattern.connectTwoPlaces(places.get(1),
				trans.get(1), 
				places.get(2));
		
		return pattern;
	}

}
