/*
 * Models a request-response invoke as a one-way invoke followed by a receive of the reply. It
 * builds a net for each half and joins them with one extra transition. The invoke copy keeps the
 * input variable and the incoming link targets. The receive copy takes the output variable,
 * correlations and outgoing link sources. Both halves are built with this pattern's ID, so their
 * boundary marks are cleared and then reassigned: initial comes from the invoke net, and final and
 * abnormal come from the receive net.
 */
package cn.edu.nju.seg.basis.netpattern;

import cn.edu.nju.seg.basis.WSReader;
import cn.edu.nju.seg.basis.servicenet.CurrentVariableList;
import cn.edu.nju.seg.basis.servicenet.Place;
import cn.edu.nju.seg.basis.servicenet.ServiceNet;
import cn.edu.nju.seg.basis.servicenet.Transition;
import cn.edu.nju.seg.basis.servicenet.TransitionSet;

import org.activebpel.rt.bpel.def.activity.AeActivityInvokeDef;
import org.activebpel.rt.bpel.def.activity.AeActivityReceiveDef;

public class PatInvokeRequestResponseDef extends AbsPatActivity
{
	private AeActivityInvokeDef inv = null;
		
	public PatInvokeRequestResponseDef(AeActivityInvokeDef invoke, int id, CurrentVariableList pvl, WSReader read)
	{
		super(invoke,id,pvl,read);
		inv = invoke;
		if (inv.getName()!=null && !inv.getName().equals(""))
			labelprefix = "INVrr"+id+"_"+inv.getName();
		else
			labelprefix = "INVrr"+id;
	}

	@Override
	protected ServiceNet generateNetPattern()
	{
		pattern.setName(labelprefix);
		
		AeActivityInvokeDef invow = new AeActivityInvokeDef();
		setActivityAttr(inv,invow);
		invow.setConsumerMessagePartsMap(inv.getConsumerMessagePartsMap());
		invow.setInputVariable(inv.getInputVariable());
		invow.setMessageDataProducerStrategy(inv.getMessageDataProducerStrategy());
		invow.setName("INVrr_"+inv.getName());
		invow.setOperation(inv.getOperation());
		invow.setPartnerLink(inv.getPartnerLink());
		invow.setPortType(inv.getPortType());
		invow.setProducerMessagePartsMap(inv.getProducerMessagePartsMap());
		invow.setTargetsDef(inv.getTargetsDef());
		invow.setToPartsDef(inv.getToPartsDef());
		
		AeActivityReceiveDef recv = new AeActivityReceiveDef();
		// Targets stay on the invoke copy and sources go on this receive, so incoming links come
		// before the request and outgoing links after the reply.
		setBaseAttr(inv,recv);
		recv.setConsumerMessagePartsMap(inv.getConsumerMessagePartsMap());
		recv.setCorrelationsDef(inv.getCorrelationsDef());
		recv.setCreateInstance(false);
		recv.setFromPartsDef(inv.getFromPartsDef());
		recv.setMessageDataConsumerStrategy(inv.getMessageDataConsumerStrategy());
		recv.setName("INVrr_"+inv.getName());
		// The receive is one-way and does not create an instance; it only takes the reply.
		recv.setOneWay(true);
		recv.setOperation(inv.getOperation());
		recv.setPartnerLink(inv.getPartnerLink());
		recv.setPortType(inv.getPortType());
		recv.setProducerMessagePartsMap(inv.getProducerMessagePartsMap());
		recv.setSourcesDef(inv.getSourcesDef());
		recv.setVariable(inv.getOutputVariable());
		
		PatInvokeOneWayDef patinv = new PatInvokeOneWayDef(invow,ID,prevl,reader);
		PatReceiveDef patrecv = new PatReceiveDef(recv,ID,prevl,reader);
		
		ServiceNet invnet = patinv.getPNPattern();
		ServiceNet recvnet = patrecv.getPNPattern();
		
		Place p_invinitial = invnet.getPlaces().findByMark("#"+invnet.getMainActId()+"initial");
		Place p_invfinal = invnet.getPlaces().findByMark("#"+invnet.getMainActId()+"final");
		Place p_invabnorm = invnet.getPlaces().findByMark("#"+invnet.getMainActId()+"abnormal");
		Place p_recvinitial = recvnet.getPlaces().findByMark("#"+invnet.getMainActId()+"initial");
		Place p_recvfinal = recvnet.getPlaces().findByMark("#"+invnet.getMainActId()+"final");
		Place p_recvabnorm = recvnet.getPlaces().findByMark("#"+invnet.getMainActId()+"abnormal");
		// Both sub-nets were marked with the same ID, so every boundary mark is cleared first;
		// otherwise two places would answer one mark in the combined net.
		p_invinitial.setMark(null);
		p_invfinal.setMark(null);
		p_invabnorm.setMark(null);
		p_recvinitial.setMark(null);
		p_recvfinal.setMark(null);
		p_recvabnorm.setMark(null);
		
		Place p_initial = p_invinitial;
		Place p_final = p_recvfinal;
		Place p_abnorm = p_recvabnorm;
		p_initial.setMark("#"+ID+"initial");
		p_final.setMark("#"+ID+"final");
		p_abnorm.setMark("#"+ID+"abnormal");
		
		TransitionSet ts = new TransitionSet();
		Transition mid = ts.addDefaultTransition(labelprefix,base);
		
		pattern.addPlaces(invnet.getPlaces());
		pattern.addTransitions(invnet.getTransitions());
		pattern.addTransitions(ts);
		pattern.addPlaces(recvnet.getPlaces());
		pattern.addTransitions(recvnet.getTransitions());
		// Tags every place and transition, including those of both sub-nets, with the original
		// invoke as base.
		for (Place p:pattern.getPlaces())
			p.addBase(inv);
		for (Transition t:pattern.getTransitions())
			t.addBase(inv);
		
		// mid links the end of the send to the start of the receive, giving the order send, then
		// wait for the reply.
		pattern.connectTwoPlaces(p_invfinal,mid,p_recvinitial);
		
		return pattern;
	}
}
