/*
 * Builds the Petri net for a receive activity: three places in a row (initial, waiting, final)
 * joined by two transitions, plus a message place feeding the first transition, so the activity
 * can move on only when a message token is available. The second transition assigns the message
 * expression obtained from the reader to the receive's variable. Only the first and last places
 * are marked and registered as interfaces, which is how enclosing patterns such as
 * PatOnMsgEventDef and PatInvokeRequestResponseDef find them.
 */
package cn.edu.nju.seg.sscc.pnpattern;

import cn.edu.nju.seg.sscc.WSReader;
import cn.edu.nju.seg.sscc.petrinet.CurrentVariableList;
import cn.edu.nju.seg.sscc.petrinet.MsgPlace;
import cn.edu.nju.seg.sscc.petrinet.PetriNet;
import cn.edu.nju.seg.sscc.petrinet.PlaceSet;
import cn.edu.nju.seg.sscc.petrinet.TransitionSet;

import org.activebpel.rt.bpel.def.activity.AeActivityReceiveDef;

public class PatReceiveDef extends AbsPatActivity {

	private AeActivityReceiveDef recv = null;

	/**
	 * @param r
	 *            Activity语法定义实体
	 * @param id
	 *            activity模式网ID号，同时也说明当前第几个活动
	 */
	public PatReceiveDef(AeActivityReceiveDef r, int id,
			CurrentVariableList pvl, WSReader read) {
		super(r, id, pvl, read);
		recv = r;
		// e.g. id 3 with no name gives "RECV3"; with the name "get" it gives "RECV3_get".
		if (recv.getName() == null || recv.getName().equals(""))
			labelprefix = "RECV" + id;
		else
			labelprefix = "RECV" + id + "_" + recv.getName();
	}

	@Override
	protected PetriNet generateNetPattern() {
		pattern.setName(labelprefix);

		// 现在正式进入分析阶段
		PlaceSet ps = new PlaceSet();
		TransitionSet ts = new TransitionSet();
		PlaceSet ps_public = ps.addSeveralDefaultPlaces(3, labelprefix, prevl,
				base);
		ps_public.get(0).setMark("#" + ID + "initial");
		ps_public.get(2).setMark("#" + ID + "final");
		this.addAsInterface(ps_public.get(0));
		this.addAsInterface(ps_public.get(2));

		MsgPlace p_msg = new MsgPlace(recv.getPartnerLink(), recv.getPortType()
				.toString(), recv.getOperation(), true);
		p_msg.setLabel(labelprefix + "_msgplace" + ps.size());
		ps.add(p_msg);

		TransitionSet trans = ts.addSeveralDefaultTransitions(2, labelprefix,
				base);
		// 变量赋值表达式加在第二个变迁上
		String from = reader.getProducerMsgExp(recv);
		String to = recv.getVariable();
		// The target gets a "$" prefix, e.g. the variable "order" becomes "$order".
		trans.get(1).addValueAssignment(from, "$" + to);
		p_msg.setPartnerLinkType(reader.getPartnerLinkType(
				recv.getPartnerLinkDef()).getName());
		// The message name is the text after the last "__" in the producer expression, e.g.
		// "a__b__c" gives "c"; with no "__" the whole expression is used.
		String[] msgsplits = from.split("__");
		p_msg.setMessage(msgsplits[msgsplits.length - 1]);

		// 将p_public /和 trans_public 加入到模式网中
		pattern.addPlaces(ps);
		pattern.addTransitions(ts);
		pattern.connectTwoPlaces(ps_public.get(0), trans.get(0),
				ps_public.get(1));
		pattern.connectTwoPlaces(ps_public.get(1), trans.get(1),
				ps_public.get(2));

		// 在第一个变迁上装上消息库所p_msg
		pattern.addP2TEdge(p_msg, trans.get(0));

		return pattern;
	}
}
