/*
 * Models a one-way BPEL invoke as a three-place chain. The first transition copies the input
 * variable into the consumer message expression, and the second carries the outbound event to the
 * partner. Only the initial and final places are marked and exposed as interface.
 */
package cn.edu.nju.seg.basis.netpattern;

import cn.edu.nju.seg.basis.WSReader;
import cn.edu.nju.seg.basis.servicenet.CurrentVariableList;
import cn.edu.nju.seg.basis.servicenet.Place;
import cn.edu.nju.seg.basis.servicenet.PlaceSet;
import cn.edu.nju.seg.basis.servicenet.ServiceNet;
import cn.edu.nju.seg.basis.servicenet.TransitionEvent;
import cn.edu.nju.seg.basis.servicenet.TransitionSet;

import org.activebpel.rt.bpel.def.activity.AeActivityInvokeDef;

public class PatInvokeOneWayDef extends AbsPatActivity
{
	private AeActivityInvokeDef inv = null;
	
	public PatInvokeOneWayDef(AeActivityInvokeDef invoke, int id, CurrentVariableList pvl, WSReader read)
	{
		super(invoke,id,pvl,read);
		inv = invoke;
		if (inv.getName()!=null && !inv.getName().equals(""))
			labelprefix = "INVow"+id+"_"+inv.getName();
		else 
			labelprefix = "INVow"+id;
	}

	@Override
	protected ServiceNet generateNetPattern()
	{
		pattern.setName(labelprefix);
		
		PlaceSet ps = new PlaceSet();
		PlaceSet places = ps.addSeveralDefaultPlaces(3,labelprefix,prevl,base);
		Place p_initial = places.get(0);
		Place p_middle = places.get(1);
		Place p_final = places.get(2);
		p_initial.setMark("#"+ID+"initial");
		p_final.setMark("#"+ID+"final");
		addAsInterface(p_initial);
		addAsInterface(p_final);
		
		// The event's partner link type and message are filled in further down, after it is
		// attached to the second transition.
		TransitionEvent te = new TransitionEvent(inv.getPartnerLink(),inv.getPortType().toString(),inv.getOperation(),false);
		TransitionSet ts = new TransitionSet();
		TransitionSet trans = ts.addSeveralDefaultTransitions(2,labelprefix,base);
		String to = reader.getConsumerMsgExp(inv);
		String from = inv.getInputVariable();
		trans.get(0).addValueAssignment("$"+from,to);
		trans.get(1).setEvent(te);
		te.setPartnerLinkType(reader.getPartnerLinkType(inv.getPartnerLinkDef()).getName());
		// The message name is the last __-separated segment of the consumer expression: a__b__Msg
		// gives Msg, and an expression without __ is used whole.
		String[] msgsplits = to.split("__");
		te.setMessage(msgsplits[msgsplits.length-1]);
		
		pattern.addPlaces(ps);
		pattern.addTransitions(ts);
		// Chaining through p_middle puts the assignment before the send event.
		pattern.connectTwoPlaces(p_initial, trans.get(0), p_middle);
		pattern.connectTwoPlaces(p_middle, trans.get(1), p_final);
		
		return pattern;
	}

}
