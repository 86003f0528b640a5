/*
 * Builds the Petri net for one onMessage or onEvent branch: an entry place, a synthetic receive
 * net for the incoming message, the handler's activity net passed in by the caller, and an exit
 * place, chained by three transitions. The constructor picks the label from the event kind, the
 * branch number and the parent's name. generateNetPattern derives a receive definition from the
 * event, builds its net with this pattern's ID, links up, mid and down in sequence, and merges all
 * three nets into the shared pattern. The entry and exit carry "me_" marks, which PatPickDef looks
 * up to attach the branch.
 */
package cn.edu.nju.seg.sscc.pnpattern;

import cn.edu.nju.seg.sscc.WSReader;
import cn.edu.nju.seg.sscc.petrinet.CurrentVariableList;
import cn.edu.nju.seg.sscc.petrinet.PetriNet;
import cn.edu.nju.seg.sscc.petrinet.Place;
import cn.edu.nju.seg.sscc.petrinet.PlaceSet;
import cn.edu.nju.seg.sscc.petrinet.Transition;
import cn.edu.nju.seg.sscc.petrinet.TransitionSet;

import org.activebpel.rt.bpel.def.AeActivityDef;
import org.activebpel.rt.bpel.def.AeNamedDef;
import org.activebpel.rt.bpel.def.activity.AeActivityReceiveDef;
import org.activebpel.rt.bpel.def.activity.support.AeOnEventDef;
import org.activebpel.rt.bpel.def.activity.support.AeOnMessageDef;

public class PatOnMsgEventDef extends AbsPatBase {

	protected AeOnMessageDef onMsgEvent = null;
	protected PetriNet actNet = null;
	protected AeNamedDef parent = null;

	/**
	 * @param meid
	 *            onMessage事件的id;
	 */
	public PatOnMsgEventDef(AeOnMessageDef onMsg, int id,
			CurrentVariableList cvl, WSReader read, PetriNet an,
			AeNamedDef parentAct, int meid) {
		super(onMsg, id, cvl, read);
		actNet = an;
		onMsgEvent = onMsg;

		// e.g. meid 2 for an onMessage under a parent named "p" gives "ONMSG2_p", and an onEvent
		// gives "ONEVENT2_p"; a parent with a null or empty name adds no suffix.
		if (onMsg instanceof AeOnEventDef) {
			labelprefix = "ONEVENT" + meid;
		} else {
			labelprefix = "ONMSG" + meid;
		}
		if (parentAct != null && parentAct.getName() != null
				&& !parentAct.getName().equals("")) {
			labelprefix += "_" + parentAct.getName();
		}
		parent = parentAct;
	}

	@Override
	protected PetriNet generateNetPattern() {
		pattern.setName(labelprefix);

		PlaceSet ps = new PlaceSet();
		ps.addSeveralDefaultPlaces(2, labelprefix, prevl, base);
		Place p_initial = ps.get(0);
		Place p_final = ps.get(1);
		// The "me_" prefix keeps these marks apart from the "#ID initial" and "#ID final" marks
		// that the inner receive net, built with the same ID, puts on its own places.
		p_initial.setMark("#" + ID + "me_initial");
		p_final.setMark("#" + ID + "me_final");
		this.addAsInterface(p_initial);
		this.addAsInterface(p_final);

		// Construct the transition structure
		TransitionSet ts = new TransitionSet();
		ts.addSeveralDefaultTransitions(3, labelprefix, base);
		Transition up = ts.get(0);
		Transition mid = ts.get(1);
		Transition down = ts.get(2);

		AeActivityReceiveDef recv = new AeActivityReceiveDef();
		setBaseAttr(onMsgEvent, recv);
		recv.setName(labelprefix);
		// Scope, resource and failure-suppression settings are copied from the parent only when it
		// is an activity definition; otherwise the receive keeps its defaults.
		if (parent != null && (parent instanceof AeActivityDef)) {
			recv.setIsolatedScope(((AeActivityDef) parent).getIsolatedScope());
			recv.setResourcesUsed(((AeActivityDef) parent).getResourcesUsed());
			recv.setSuppressFailure(((AeActivityDef) parent)
					.getSuppressFailure());
		}
		recv.setConsumerMessagePartsMap(onMsgEvent
				.getConsumerMessagePartsMap());
		recv.setCorrelationsDef(onMsgEvent.getCorrelationsDef());
		recv.setCreateInstance(onMsgEvent.isCreateInstance());
		recv.setMessageDataConsumerStrategy(onMsgEvent
				.getMessageDataConsumerStrategy());
		recv.setMessageExchange(onMsgEvent.getMessageExchange());
		recv.setOperation(onMsgEvent.getOperation());
		recv.setPartnerLink(onMsgEvent.getPartnerLink());
		recv.setPortType(onMsgEvent.getPortType());
		recv.setVariable(onMsgEvent.getVariable());

		PatReceiveDef patRecv = new PatReceiveDef(recv, ID, prevl, reader);
		PetriNet recvNet = patRecv.getPNPattern();
		// Chain: p_initial → up → receive entry, receive exit → mid → activity entry, activity
		// exit → down → p_final, so the handler activity starts only after its message has been
		// received.
		pattern.connectTwoPlaces(
				p_initial,
				up,
				recvNet.getPlaces().findByMark(
						"#" + recvNet.getMainActId() + "initial"));
		pattern.connectTwoPlaces(
				recvNet.getPlaces().findByMark(
						"#" + recvNet.getMainActId() + "final"), mid, actNet
						.getPlaces().findByMark("#" + actNet.getMainActId()
								+ "initial"));
		pattern.connectTwoPlaces(
				actNet.getPlaces().findByMark(
						"#" + actNet.getMainActId() + "final"), down, p_final);

		// The three nets' places and transitions are merged first, and then every node, including
		// those of actNet, gets the event definition as a base.
		pattern.addPlaces(ps);
		pattern.addTransitions(ts);
		pattern.addPlaces(recvNet.getPlaces());
		pattern.addTransitions(recvNet.getTransitions());
		pattern.addPlaces(actNet.getPlaces());
		pattern.addTransitions(actNet.getTransitions());
		for (Place p : pattern.getPlaces()) {
			p.addBase(onMsgEvent);
		}
		for (Transition t : pattern.getTransitions()) {
			t.addBase(onMsgEvent);
		}
		return pattern;
	}
}
