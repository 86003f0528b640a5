/*
 * Builds the Petri net for a scope's event handlers from nets already built for each onEvent and
 * each onAlarm activity. Transition up, fed by p_initial, starts every onEvent net and marks every
 * alarm place. dis, fed by p_disable, shuts them down into p_other, and fin then moves to p_final.
 * Places and transitions created in the loops go into ps and ts. These are added to the pattern
 * only after all edges are drawn, together with every child net's own elements.
 */
package cn.edu.nju.seg.basis.netpattern;

import cn.edu.nju.seg.basis.WSReader;
import cn.edu.nju.seg.basis.servicenet.CurrentVariableList;
import cn.edu.nju.seg.basis.servicenet.Guard;
import cn.edu.nju.seg.basis.servicenet.ServiceNet;
import cn.edu.nju.seg.basis.servicenet.Place;
import cn.edu.nju.seg.basis.servicenet.PlaceSet;
import cn.edu.nju.seg.basis.servicenet.Transition;
import cn.edu.nju.seg.basis.servicenet.TransitionSet;

import java.util.ArrayList;
import java.util.Iterator;

import org.activebpel.rt.bpel.def.AeEventHandlersDef;
import org.activebpel.rt.bpel.def.AeNamedDef;
import org.activebpel.rt.bpel.def.activity.support.AeOnAlarmDef;

public class PatEventHandlerDef extends AbsPatBase {
	private AeNamedDef aScope = null;
	private AeEventHandlersDef eventHandler = null;
	private ArrayList<ServiceNet> onEventNets = null;
	private ArrayList<ServiceNet> onAlarmActNets = null;
	
	/**
	 * 生成一个事件处理器的Petri网模式
	 * @param evNets onEvent事件所对应的模式的Petri网列表
	 * @param aNets onAlarm事件之后的活动所对应的模式的Petri网列表
	 * @param scope 事件处理器所属的作用域活动
	 */
	public PatEventHandlerDef(AeEventHandlersDef event, int id, CurrentVariableList cvl, WSReader read, 
			ArrayList<ServiceNet> evNets, ArrayList<ServiceNet> aNets, AeNamedDef scope) {
		super(event, id, cvl, read);
		this.aScope = scope;
		this.eventHandler = event;
		this.onEventNets = evNets;
		this.onAlarmActNets = aNets;
		// The prefix takes the enclosing scope's name, not the handler's: id 2 and scope "main"
		// give "EH2_main".
		if(scope.getName() != null && !scope.getName().equals(""))
			this.labelprefix = "EH" + id + "_" + scope.getName();
		else
			this.labelprefix = "EH" + id;
	}
	
	@Override
	protected ServiceNet generateNetPattern() {
		pattern.setName(labelprefix);
		
		//网中的静态结构
		PlaceSet ps = new PlaceSet();
		ps.addSeveralDefaultPlaces(4, labelprefix, prevl, base);
		Place p_initial = ps.get(0);
		Place p_disable = ps.get(1);
		Place p_final = ps.get(2);
		Place p_other = ps.get(3);
		
		//此处不标记名称，在外部引用时处理
		p_initial.setMark("#" + ID + "eh_initial");
		p_disable.setMark("#" + ID + "eh_disable");
		p_final.setMark("#" + ID + "eh_final");
		this.addAsInterface(p_initial);
		this.addAsInterface(p_final);
		this.addAsInterface(p_disable);
		
		TransitionSet ts = new TransitionSet();
		ts.addSeveralDefaultTransitions(3, labelprefix, base);
		Transition up = ts.get(0);
		Transition dis = ts.get(1);
		Transition fin = ts.get(2);
		
		pattern.addP2TEdge(p_initial, up);
		pattern.connectTwoPlaces(p_disable, dis, p_other);
		pattern.connectTwoPlaces(p_other, fin, p_final);
		
		//生成all onEvent的并联模式
		for(ServiceNet net: onEventNets) {
			Place meinit = net.getPlaces().findByMark("#" + net.getMainActId() + "me_initial");
			Place mefin = net.getPlaces().findByMark("#" + net.getMainActId() + "me_final");
			Transition cont = ts.addDefaultTransition(labelprefix, base);
			pattern.addT2PEdge(up, meinit);
			// Each onEvent net loops from me_final back to me_initial, so it can handle any number
			// of messages.
			pattern.connectTwoPlaces(mefin, cont, meinit);
			// dis takes a token from every onEvent me_initial, so disabling waits until each
			// onEvent net is back at its start.
			pattern.addP2TEdge(meinit, dis);
		}
		
		//存储所有所依赖的onAlarm事件
		ArrayList<AeOnAlarmDef> alarmDefs = new ArrayList<AeOnAlarmDef>();
		Iterator<AeOnAlarmDef> ait = eventHandler.getAlarmDefs();
		while(ait.hasNext())
			alarmDefs.add(ait.next());
		
		//生成所有onAlarm相关的模式，并加入并联的网中
		for(ServiceNet net: onAlarmActNets) {
			Place p_alarm = ps.addDefaultPlace(labelprefix, prevl, base);
			Transition alarmUp = ts.addDefaultTransition(labelprefix, base);
			Transition alarmDown = ts.addDefaultTransition(labelprefix, base);
			//带有虚拟onAlarm的警戒函数
			alarmUp.setGuard(new Guard("#%onAlarm%#"));
			Place p_actInit = net.getPlaces().findByMark("#" + net.getMainActId() + "initial");
			Place p_actFin = net.getPlaces().findByMark("#" + net.getMainActId() + "final");
			pattern.connectTwoTransitions(up, p_alarm, alarmUp);
			pattern.addT2PEdge(alarmUp, p_actInit);
			//分repeatEvery或for/until/eventCount两种情况进行处理
			if(alarmDefs.get(this.onAlarmActNets.indexOf(net)).getRepeatEveryDef() != null) {
				// A repeating alarm puts its token back each time it fires, leaving p_alarm for
				// dis to consume, and alarmDown restarts the activity.
				pattern.addT2PEdge(alarmUp, p_alarm);
				pattern.addP2TEdge(p_alarm, dis);//当有onEvent事件发生时，不再接受onAlarm事件，而是直接接到disable结点
				pattern.connectTwoPlaces(p_actFin, alarmDown, p_actInit);//环
			} else {
				// A one-shot alarm reports to fin through p_beta. theta fills it when dis fires
				// while the alarm token is still unused. alarmDown fills it once the fired
				// activity ends.
				Place p_alpha = ps.addDefaultPlace(labelprefix, prevl, base);
				Place p_beta = ps.addDefaultPlace(labelprefix, prevl, base);
				Transition theta = ts.addDefaultTransition(labelprefix, base);
				pattern.addT2PEdge(dis, p_alpha);
				pattern.connectTwoPlaces(p_alpha, theta, p_beta);
				pattern.addP2TEdge(p_alarm, theta);
				pattern.addP2TEdge(p_actFin, alarmDown);
				pattern.connectTwoTransitions(alarmDown, p_beta, fin);
			}
		}
		
		// Adding ps and ts here, after the loops, includes the alarm places and transitions
		// created inside them.
		pattern.addPlaces(ps);
		pattern.addTransitions(ts);
		for(ServiceNet net: onAlarmActNets) {
			pattern.addPlaces(net.getPlaces());
			pattern.addTransitions(net.getTransitions());
		}
		for(ServiceNet net: onEventNets) {
			pattern.addPlaces(net.getPlaces());
			pattern.addTransitions(net.getTransitions());
		}
		
		return pattern;
	}

}
