/*
 * Builds the net for one onMessage or onEvent branch: a receive of the branch's message followed
 * by the branch's activity net, actNet. The onMessage def is recast as a receive activity and
 * turned into its own sub-net. Three transitions then chain the entry place, the receive net, the
 * activity net and the exit place. Entry and exit use the separate marks '#<ID>me_initial' and
 * '#<ID>me_final', which PatPickDef uses to find message branches.
 */
package cn.edu.nju.seg.basis.netpattern;

import cn.edu.nju.seg.basis.WSReader;
import cn.edu.nju.seg.basis.servicenet.CurrentVariableList;
import cn.edu.nju.seg.basis.servicenet.Place;
import cn.edu.nju.seg.basis.servicenet.PlaceSet;
import cn.edu.nju.seg.basis.servicenet.ServiceNet;
import cn.edu.nju.seg.basis.servicenet.Transition;
import cn.edu.nju.seg.basis.servicenet.TransitionSet;

import org.activebpel.rt.bpel.def.AeActivityDef;
import org.activebpel.rt.bpel.def.AeNamedDef;
import org.activebpel.rt.bpel.def.activity.AeActivityReceiveDef;
import org.activebpel.rt.bpel.def.activity.support.AeOnEventDef;
import org.activebpel.rt.bpel.def.activity.support.AeOnMessageDef;

public class PatOnMsgEventDef extends AbsPatBase
{
	protected AeOnMessageDef onMsgEvent = null;
	protected ServiceNet actNet = null;
	protected AeNamedDef parent = null;

	public PatOnMsgEventDef(AeOnMessageDef onMsg, int id, CurrentVariableList cvl, WSReader read, ServiceNet an,AeNamedDef parentAct, int meid)
	{
		super(onMsg,id,cvl,read);
		actNet = an;
		onMsgEvent = onMsg;
		// The label is numbered by meid, not id: meid 2 under a parent named P gives ONMSG2_P, or
		// ONEVENT2_P for an onEvent.
		if (onMsg instanceof AeOnEventDef)
		{
			labelprefix = "ONEVENT"+meid;
		}
		else 
			labelprefix = "ONMSG"+meid;
		if (parentAct != null && parentAct.getName()!=null && !parentAct.getName().equals(""))
		{
			labelprefix = labelprefix + "_"+parentAct.getName();
		}
		parent = parentAct;
	}

	@Override
	protected ServiceNet generateNetPattern()
	{
		pattern.setName(labelprefix);
		
		PlaceSet ps = new PlaceSet();
		ps.addSeveralDefaultPlaces(2, labelprefix, prevl, base);
		Place p_initial = ps.get(0);
		Place p_final = ps.get(1);
		p_initial.setMark("#"+ID+"me_initial");
		p_final.setMark("#"+ID+"me_final");
		addAsInterface(p_initial);
		addAsInterface(p_final);
		
		TransitionSet  ts = new TransitionSet();
		ts.addSeveralDefaultTransitions(3, labelprefix, base);
		Transition up = ts.get(0);
		Transition mid = ts.get(1);
		Transition down = ts.get(2);
		
		AeActivityReceiveDef recv = new AeActivityReceiveDef();
		setBaseAttr(onMsgEvent,recv);
		recv.setName(labelprefix);
		// Isolation, resources used and failure suppression come from the parent only when it is
		// an activity def; otherwise the receive keeps its defaults.
		if (parent != null && parent instanceof AeActivityDef)
		{
			recv.setIsolatedScope(((AeActivityDef)parent).getIsolatedScope());
			recv.setResourcesUsed(((AeActivityDef)parent).getResourcesUsed());
			recv.setSuppressFailure(((AeActivityDef)parent).getSuppressFailure());
		}
		recv.setConsumerMessagePartsMap(onMsgEvent.getConsumerMessagePartsMap());
		recv.setCorrelationsDef(onMsgEvent.getCorrelationsDef());
		recv.setCreateInstance(onMsgEvent.isCreateInstance());
		recv.setMessageDataConsumerStrategy(onMsgEvent.getMessageDataConsumerStrategy());
		recv.setMessageExchange(onMsgEvent.getMessageExchange());
		recv.setOperation(onMsgEvent.getOperation());
		recv.setPartnerLink(onMsgEvent.getPartnerLink());
		recv.setPortType(onMsgEvent.getPortType());
		recv.setVariable(onMsgEvent.getVariable());
		
		// The receive sub-net is built before the wiring, because its boundary places are looked
		// up by mark.
		PatReceiveDef patRecv = new PatReceiveDef(recv,ID,prevl,reader);
		ServiceNet recvNet = patRecv.getPNPattern();
		// Chain: p_initial to receive start by up, receive end to activity start by mid, activity
		// end to p_final by down.
		pattern.connectTwoPlaces(p_initial, up,
				recvNet.getPlaces().findByMark("#"+recvNet.getMainActId()+"initial"));
		pattern.connectTwoPlaces(
				recvNet.getPlaces().findByMark("#"+recvNet.getMainActId()+"final"),
				mid,
				actNet.getPlaces().findByMark("#"+actNet.getMainActId()+"initial"));
		pattern.connectTwoPlaces(
				actNet.getPlaces().findByMark("#"+actNet.getMainActId()+"final"),
				down,
				p_final);
		
		pattern.addPlaces(ps);
		pattern.addTransitions(ts);
		pattern.addPlaces(recvNet.getPlaces());
		pattern.addTransitions(recvNet.getTransitions());
		pattern.addPlaces(actNet.getPlaces());
		pattern.addTransitions(actNet.getTransitions());
		// All places and transitions, including those of the receive and activity sub-nets, record
		// the onMessage def as base.
		for (Place p:pattern.getPlaces())
			p.addBase(onMsgEvent);
		for (Transition t:pattern.getTransitions())
			t.addBase(onMsgEvent);		
		
		return pattern;
	}

}
