/*
 * Builds a pick as a choice among branch nets. Each message net from msgNets and each alarm
 * activity net from alarmActNets is hooked between one shared entry place and one shared exit
 * place by an up and a down transition. Message nets are found by their me_initial and me_final
 * marks, alarm nets by the plain initial and final marks.
 */
package cn.edu.nju.seg.basis.netpattern;

import cn.edu.nju.seg.basis.WSReader;
import cn.edu.nju.seg.basis.servicenet.CurrentVariableList;
import cn.edu.nju.seg.basis.servicenet.Guard;
import cn.edu.nju.seg.basis.servicenet.Place;
import cn.edu.nju.seg.basis.servicenet.PlaceSet;
import cn.edu.nju.seg.basis.servicenet.ServiceNet;
import cn.edu.nju.seg.basis.servicenet.Transition;
import cn.edu.nju.seg.basis.servicenet.TransitionSet;

import java.util.ArrayList;

import org.activebpel.rt.bpel.def.activity.AeActivityPickDef;

public class PatPickDef extends AbsPatActivity
{
	private AeActivityPickDef pick = null;
	private ArrayList<ServiceNet> msgNets;
	private ArrayList<ServiceNet> alarmActNets;

	public PatPickDef(AeActivityPickDef act, int id, CurrentVariableList cvl, WSReader read, ArrayList<ServiceNet> msgnets, ArrayList<ServiceNet> alarmnets)
	{
		super(act,id,cvl,read);
		pick = act;
		msgNets = msgnets;
		alarmActNets = alarmnets;
		
		if (act.getName()!=null && !act.getName().equals(""))
			labelprefix = "PICK"+id+"_"+act.getName();
		else
			labelprefix = "PICK"+id;
	}

	@Override
	protected ServiceNet generateNetPattern()
	{
		pattern.setName(labelprefix);
		
		PlaceSet ps = new PlaceSet();
		ps.addSeveralDefaultPlaces(2,labelprefix,prevl,base);
		Place p_initial = ps.get(0);
		Place p_final = ps.get(1);
		p_initial.setMark("#"+ID+"initial");
		p_final.setMark("#"+ID+"final");
		addAsInterface(p_initial);
		addAsInterface(p_final);
		
		TransitionSet ts = new TransitionSet();
		// Every branch's up transition takes p_initial as its input, so the branches are
		// alternatives from the same entry. When both lists are empty, the two places stay
		// unconnected.
		for (ServiceNet net:msgNets)
		{
			Transition up = ts.addDefaultTransition(labelprefix, base);
			Transition down = ts.addDefaultTransition(labelprefix, base);

			pattern.connectTwoPlaces(p_initial, up,
					net.getPlaces().findByMark("#"+net.getMainActId()+"me_initial"));
			pattern.connectTwoPlaces(
					net.getPlaces().findByMark("#"+net.getMainActId()+"me_final"),
					down,p_final);
		}
		for (ServiceNet net:alarmActNets)
		{
			Transition alarmUp = ts.addDefaultTransition(labelprefix, base);
			Transition alarmDown = ts.addDefaultTransition(labelprefix, base);
			// Only alarm entries get this literal marker guard; message entries have none.
			alarmUp.setGuard(new Guard("#%onAlarm%#"));
			pattern.connectTwoPlaces(p_initial, alarmUp,
					net.getPlaces().findByMark("#"+net.getMainActId()+"initial"));
			pattern.connectTwoPlaces(
					net.getPlaces().findByMark("#"+net.getMainActId()+"final"),
					alarmDown,p_final);
		}
		
		pattern.addPlaces(ps);
		pattern.addTransitions(ts);
		// Branch places and transitions are merged after the wiring: message nets first, then
		// alarm nets.
		for (ServiceNet net:msgNets)
		{
			pattern.addPlaces(net.getPlaces());
			pattern.addTransitions(net.getTransitions());
		}
		for (ServiceNet net:alarmActNets)
		{
			pattern.addPlaces(net.getPlaces());
			pattern.addTransitions(net.getTransitions());
		}
		
		return pattern;
	}

}
