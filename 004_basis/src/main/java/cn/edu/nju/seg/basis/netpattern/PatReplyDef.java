/*
 * Models a reply by copying its attributes onto a new one-way invoke definition and reusing
 * PatInvokeOneWayDef's pattern. As a result, a reply gets the same net shape as a one-way invoke.
 * Afterwards every place and transition in that net gets the reply added as a base, which lets the
 * elements be traced back to the reply activity.
 */
package cn.edu.nju.seg.basis.netpattern;

import cn.edu.nju.seg.basis.WSReader;
import cn.edu.nju.seg.basis.servicenet.CurrentVariableList;
import cn.edu.nju.seg.basis.servicenet.Place;
import cn.edu.nju.seg.basis.servicenet.ServiceNet;
import cn.edu.nju.seg.basis.servicenet.Transition;

import org.activebpel.rt.bpel.def.activity.AeActivityInvokeDef;
import org.activebpel.rt.bpel.def.activity.AeActivityReplyDef;

public class PatReplyDef extends AbsPatActivity{
	
	AeActivityReplyDef reply = null;

	public PatReplyDef(AeActivityReplyDef rep, int id, 
			CurrentVariableList pvl, WSReader read) {
		super(rep, id, pvl, read);
		reply = rep;
		if (rep.getName()!=null && !rep.getName().equals(""))
			labelprefix = "REPLY"+id+"_"+rep.getName();
		else labelprefix = "REPLY"+id;
	}

	protected ServiceNet generateNetPattern() {
		pattern.setName(labelprefix);
		
		//convert to a one-way invoke to reuse its net pattern
		AeActivityInvokeDef inv = new AeActivityInvokeDef();
		setActivityAttr(reply,inv);
		// The invoke takes the reply's label as its name.
		inv.setName(labelprefix);
		inv.setConsumerMessagePartsMap(reply.getConsumerMessagePartsMap());
		inv.setCorrelationsDef(reply.getCorrelationsDef());
		// The reply's variable holds the outgoing data, so it becomes the invoke's input variable.
		inv.setInputVariable(reply.getVariable());
		inv.setMessageDataProducerStrategy(reply.getMessageDataProducerStrategy());
		inv.setOperation(reply.getOperation());
		inv.setPartnerLink(reply.getPartnerLink());
		inv.setPortType(reply.getPortType());
		inv.setProducerMessagePartsMap(reply.getProducerMessagePartsMap());
		inv.setSourcesDef(reply.getSourcesDef());
		inv.setTargetsDef(reply.getTargetsDef());
		inv.setToPartsDef(reply.getToPartsDef());
		
		// The nested pattern is built with this activity's ID, variable list and reader.
		PatInvokeOneWayDef patInv = new PatInvokeOneWayDef(inv, ID, prevl, reader);
		// The pattern field is replaced with the invoke's net.
		pattern = patInv.getPNPattern();
		
		// addBase adds the reply alongside whatever base each element already carries.
		for (Place p : pattern.getPlaces()){
			p.addBase(reply);
		}
		
		for (Transition t : pattern.getTransitions()){
			t.addBase(reply);
		}
		
		return pattern;
	}

}
