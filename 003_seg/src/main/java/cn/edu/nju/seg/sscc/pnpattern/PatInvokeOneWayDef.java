/*
 * Builds the Petri net for a one-way BPEL invoke as a chain: p_initial, a first transition,
 * p_middle, a second transition and p_final. The second transition also puts a token in a message
 * place. The first transition carries the data step, assigning the input variable's value to the
 * consumer message expression that the reader derives.
 */
package cn.edu.nju.seg.sscc.pnpattern;

import cn.edu.nju.seg.sscc.WSReader;
import cn.edu.nju.seg.sscc.petrinet.CurrentVariableList;
import cn.edu.nju.seg.sscc.petrinet.MsgPlace;
import cn.edu.nju.seg.sscc.petrinet.PetriNet;
import cn.edu.nju.seg.sscc.petrinet.Place;
import cn.edu.nju.seg.sscc.petrinet.PlaceSet;
import cn.edu.nju.seg.sscc.petrinet.TransitionSet;

import org.activebpel.rt.bpel.def.activity.AeActivityInvokeDef;

public class PatInvokeOneWayDef extends AbsPatActivity {
	private AeActivityInvokeDef inv = null;
	
	public PatInvokeOneWayDef(AeActivityInvokeDef invoke, int id, CurrentVariableList pvl, WSReader read) {
		super(invoke, id, pvl, read);
		this.inv = invoke;
		if(inv.getName() != null && !inv.getName().equals(""))
			labelprefix = "INVow" + id + "_" + inv.getName();
		else
			labelprefix = "INVow" + id;
	}

	@Override
	protected PetriNet generateNetPattern() {
		pattern.setName(labelprefix);
		
		//生成网中的静态结构
		PlaceSet ps = new PlaceSet();
		PlaceSet places = ps.addSeveralDefaultPlaces(3, labelprefix, prevl, base);
		Place p_initial = places.get(0);
		Place p_middle = places.get(1);
		Place p_final = places.get(2);
		p_initial.setMark("#" + ID + "initial");
		p_final.setMark("#" + ID + "final");
		this.addAsInterface(p_initial);
		this.addAsInterface(p_final);
		//发出消息所对应的库所
		MsgPlace p_msg = new MsgPlace(inv.getPartnerLink(), inv.getPortType().toString(), inv.getOperation(), false);
		// ps holds three places at this point, so the label ends in "_msgplace3".
		p_msg.setLabel(labelprefix + "_msgplace" + ps.size());
		ps.add(p_msg);
		
		TransitionSet ts = new TransitionSet();
		TransitionSet trans = ts.addSeveralDefaultTransitions(2, labelprefix, base);
		//处理数据约束，一般来说一个out部分在一潜在变量同步
		//获得该invoke活动中声明的变量名，此变量保存设置inputVariable对应值
		String to = reader.getConsumerMsgExp(inv);
		//得到数据所来源的变量
		String from = inv.getInputVariable();
		trans.get(0).addValueAssignment("$"+from, to);
		p_msg.setPartnerLinkType(reader.getPartnerLinkType(inv.getPartnerLinkDef()).getName());
		String[] msgsplits = to.split("__");
		// The message name is the last "__"-separated part of the expression: "a__b__c" gives "c",
		// and text without "__" is used whole.
		p_msg.setMessage(msgsplits[msgsplits.length-1]);
		
		pattern.addPlaces(ps);
		pattern.addTransitions(ts);
		
		pattern.connectTwoPlaces(p_initial, trans.get(0), p_middle);
		pattern.connectTwoPlaces(p_middle, trans.get(1), p_final);
		// The message place is only an output; no transition here takes a token from it.
		pattern.addT2PEdge(trans.get(1), p_msg);
		
		return pattern;
	}

}
