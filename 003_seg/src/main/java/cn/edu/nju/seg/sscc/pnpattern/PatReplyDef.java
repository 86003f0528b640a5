/*
 * Models a reply as an outgoing one-way invoke. generateNetPattern copies the reply's message,
 * partner and link settings into a synthetic invoke definition, has PatInvokeOneWayDef build its
 * net with this pattern's ID, and replaces the pattern with that net. Every place and transition
 * in it is then tagged with the reply, so the net traces back to the reply and not only to the
 * synthetic invoke.
 */
package cn.edu.nju.seg.sscc.pnpattern;

import cn.edu.nju.seg.sscc.WSReader;
import cn.edu.nju.seg.sscc.petrinet.CurrentVariableList;
import cn.edu.nju.seg.sscc.petrinet.PetriNet;
import cn.edu.nju.seg.sscc.petrinet.Place;
import cn.edu.nju.seg.sscc.petrinet.Transition;

import org.activebpel.rt.bpel.def.activity.AeActivityInvokeDef;
import org.activebpel.rt.bpel.def.activity.AeActivityReplyDef;

public class PatReplyDef extends AbsPatActivity {

	AeActivityReplyDef reply = null;

	public PatReplyDef(AeActivityReplyDef rep, int id, CurrentVariableList pvl,
			WSReader read) {
		super(rep, id, pvl, read);
		reply = rep;
		if (rep.getName() == null || rep.getName().equals(""))
			labelprefix = "REPLY" + id;
		else
			labelprefix = "REPLY" + id + "_" + rep.getName();
	}

	@Override
	protected PetriNet generateNetPattern() {
		pattern.setName(labelprefix);

		// 需要先生成等同的一个oneway类型invkActivty表达
		AeActivityInvokeDef inv = new AeActivityInvokeDef();
		setActivityAttr(reply, inv);
		inv.setName(labelprefix);
		inv.setConsumerMessagePartsMap(reply.getConsumerMessagePartsMap());
		inv.setCorrelationsDef(reply.getCorrelationsDef());
		// The reply's variable becomes the invoke's input variable, i.e. the message that is sent
		// out.
		inv.setInputVariable(reply.getVariable());
		inv.setMessageDataProducerStrategy(reply.getMessageDataProducerStrategy());
		inv.setOperation(reply.getOperation());
		inv.setPartnerLink(reply.getPartnerLink());
		inv.setPortType(reply.getPortType());
		inv.setProducerMessagePartsMap(reply.getProducerMessagePartsMap());
		inv.setSourcesDef(reply.getSourcesDef());
		inv.setTargetsDef(reply.getTargetsDef());
		inv.setToPartsDef(reply.getToPartsDef());

		// 现在正式进入分析阶段
		PatInvokeOneWayDef patInv = new PatInvokeOneWayDef(inv , ID, prevl,
				reader);
		// From here on, pattern refers to the invoke's net, so its boundary marks are whichever
		// ones PatInvokeOneWayDef set.
		pattern = patInv.getPNPattern();
		

		for (Place p : pattern.getPlaces()) {
			p.addBase(reply);
		}
		for (Transition t : pattern.getTransitions()) {
			t.addBase(reply);
		}
		return pattern;
	}

}
