/*
 * Models a request-response invoke as a Petri net by splitting it into a one-way invoke followed
 * by a receive, with each half built by its own pattern class. The constructor fixes the label
 * prefix. generateNetPattern copies the invoke's attributes into the two synthetic definitions,
 * takes their nets, re-marks the boundary places and joins the halves with one transition. It then
 * merges everything into the shared pattern and tags every node with the original invoke. Both
 * inner patterns are built with this pattern's ID, prevl and reader.
 */
package cn.edu.nju.seg.sscc.pnpattern;

import cn.edu.nju.seg.sscc.WSReader;
import cn.edu.nju.seg.sscc.petrinet.CurrentVariableList;
import cn.edu.nju.seg.sscc.petrinet.PetriNet;
import cn.edu.nju.seg.sscc.petrinet.Place;
import cn.edu.nju.seg.sscc.petrinet.Transition;
import cn.edu.nju.seg.sscc.petrinet.TransitionSet;

import org.activebpel.rt.bpel.def.activity.AeActivityInvokeDef;
import org.activebpel.rt.bpel.def.activity.AeActivityReceiveDef;

public class PatInvokeRequestResponseDef extends AbsPatActivity {

	private AeActivityInvokeDef inv = null;

	/**
	 * @param invoke
	 *            Activity语法定义实体
	 * @param id
	 *            activity模式网ID号，同时也说明当前第几个活动
	 * 
	 */
	public PatInvokeRequestResponseDef(AeActivityInvokeDef invoke, int id,
			CurrentVariableList pvl, WSReader read) {
		super(invoke, id, pvl, read);
		inv = invoke;
		// A null or empty name gives just the kind and ID, e.g. id 5 gives "INVrr5"; with the name
		// "buy" it becomes "INVrr5_buy".
		if (inv.getName() == null || inv.getName().equals(""))
			labelprefix = "INVrr" + id;
		else
			labelprefix = "INVrr" + id + "_" + inv.getName();
	}

	@Override
	protected PetriNet generateNetPattern() {
		pattern.setName(labelprefix);

		// /////////////////构成InvModule的构件\\\\\\\\\\\\\\\\\\\\\\\\\\\

		AeActivityInvokeDef invow = new AeActivityInvokeDef();
		// Request half: a one-way invoke that sends the outgoing message from the input variable;
		// no output variable is copied onto it.
		setActivityAttr(inv, invow);
		// activity属性
		invow.setConsumerMessagePartsMap(inv.getConsumerMessagePartsMap());
		invow.setInputVariable(inv.getInputVariable());
		invow.setMessageDataProducerStrategy(inv
				.getMessageDataProducerStrategy());
		invow.setName("INVrr_" + inv.getName());
		invow.setOperation(inv.getOperation());
		invow.setPartnerLink(inv.getPartnerLink());
		invow.setPortType(inv.getPortType());
		invow.setProducerMessagePartsMap(inv.getConsumerMessagePartsMap());
		invow.setTargetsDef(inv.getTargetsDef());
		invow.setToPartsDef(inv.getToPartsDef());

		AeActivityReceiveDef recv = new AeActivityReceiveDef();
		// Response half: a receive that stores the reply in the invoke's output variable; it never
		// creates an instance and is flagged one-way so it is modelled as a plain incoming
		// message.
		setBaseAttr(inv, recv);
		// activity的属性
		recv.setConsumerMessagePartsMap(inv.getConsumerMessagePartsMap());
		recv.setCorrelationsDef(inv.getCorrelationsDef());
		recv.setCreateInstance(false);
		recv.setFromPartsDef(inv.getFromPartsDef());
		recv.setMessageDataConsumerStrategy(inv.getMessageDataConsumerStrategy());
		recv.setName("INVrr_" + inv.getName());
		recv.setOneWay(true);
		recv.setOperation(inv.getOperation());
		recv.setPartnerLink(inv.getPartnerLink());
		recv.setPortType(inv.getPortType());
		recv.setProducerMessagePartsMap(inv.getProducerMessagePartsMap());
		recv.setSourcesDef(inv.getSourcesDef());
		recv.setVariable(inv.getOutputVariable());

		// PatReceiveDef marks its boundaries with "#"+ID+"initial" and "#"+ID+"final", which is
		// the same text this composite must expose, so the inner marks are cleared and reassigned
		// below.
		PatInvokeOneWayDef patinv = new PatInvokeOneWayDef(invow, ID, prevl, reader);
		PatReceiveDef patrecv = new PatReceiveDef(recv, ID, prevl, reader);

		PetriNet invnet = patinv.getPNPattern();
		PetriNet recvnet = patrecv.getPNPattern();

		// 要获取inv、recv网中p_initial和p_final的引用
		Place p_invinitial = invnet.getPlaces().findByMark(
				"#" + invnet.getMainActId() + "initial");
		Place p_invfinal = invnet.getPlaces().findByMark(
				"#" + invnet.getMainActId() + "final");
		Place p_invabnorm = invnet.getPlaces().findByMark(
				"#" + invnet.getMainActId() + "abnormal");
		Place p_recvinitial = recvnet.getPlaces().findByMark(
				"#" + invnet.getMainActId() + "initial");
		Place p_recvfinal = recvnet.getPlaces().findByMark(
				"#" + invnet.getMainActId() + "final");
		Place p_recvabnorm = recvnet.getPlaces().findByMark(
				"#" + invnet.getMainActId() + "abnormal");

		// 清空以上无用p_final、p_initial的mark！
		p_invinitial.setMark(null);
		p_invfinal.setMark(null);
		p_invabnorm.setMark(null);
		p_recvinitial.setMark(null);
		p_recvfinal.setMark(null);
		p_recvabnorm.setMark(null);

		// 取recvpatterNet的final作为整个activity模式网的final，invpattern网的initial作为整个activity的initial
		Place p_initial = p_invinitial;
		Place p_final = p_recvfinal;
		Place p_abnorm = p_recvabnorm;
		// The three boundary marks are applied only after all six inner marks are cleared. A later
		// findByMark on "#ID initial" then lands on the invoke's entry, and one on "#ID final"
		// lands on the receive's exit rather than an inner place.
		p_initial.setMark("#" + ID + "initial");
		p_final.setMark("#" + ID + "final");
		p_abnorm.setMark("#" + ID + "abnormal");

		TransitionSet ts = new TransitionSet();
		// This single extra transition, made from labelprefix and base, is the glue between the
		// two halves; it is wired at the end.
		Transition mid = ts.addDefaultTransition(labelprefix, base);

		// 最后将前面得到的inv和recv网合并成一

		pattern.addPlaces(invnet.getPlaces());
		pattern.addTransitions(invnet.getTransitions());
		pattern.addTransitions(ts);
		pattern.addPlaces(recvnet.getPlaces());
		pattern.addTransitions(recvnet.getTransitions());
		// Every place and transition, including those of the two inner nets, is tagged with the
		// original invoke so the merged net traces back to it.
		for (Place p : pattern.getPlaces()) {
			p.addBase(inv);
		}
		for (Transition t : pattern.getTransitions()) {
			t.addBase(inv);
		}
		// Sequencing: the invoke's old final place feeds mid, which feeds the receive's old
		// initial place, so the response can only be taken after the request is sent.
		pattern.connectTwoPlaces(p_invfinal, mid, p_recvinitial);
		return pattern;
	}
}
