/*
 * Builds the top-level Petri net of a BPEL process and lets the caller hang the main activity and
 * the event handlers onto it. generateNetPattern creates three marked places (initial, final,
 * exited) and three unconnected transitions, and puts the only initial token on the initial place.
 * attachActivityNet then routes initial → t0 → activity → t1 → new place → t2 → final, and
 * attachEventhandlersNet hooks the handlers' net onto those same three transitions. Both attach
 * methods look up places and transitions that generateNetPattern created, so they must run after
 * it.
 */
package cn.edu.nju.seg.sscc.pnpattern;

import cn.edu.nju.seg.sscc.WSReader;
import cn.edu.nju.seg.sscc.petrinet.CurrentVariableList;
import cn.edu.nju.seg.sscc.petrinet.Marking;
import cn.edu.nju.seg.sscc.petrinet.PetriNet;
import cn.edu.nju.seg.sscc.petrinet.Place;
import cn.edu.nju.seg.sscc.petrinet.PlaceSet;
import cn.edu.nju.seg.sscc.petrinet.TransitionSet;

import org.activebpel.rt.bpel.def.AeEventHandlersDef;
import org.activebpel.rt.bpel.def.AeProcessDef;

public class PatProcessDef extends AbsPatBase {

	private AeProcessDef process = null;

	public PatProcessDef(AeProcessDef proc, int id, CurrentVariableList cvl,
			WSReader read) {
		super(proc, id, cvl, read);
		process = proc;
		// An unnamed process falls back to "WSBPEL-Process"; the name also becomes the label
		// prefix of every default place and transition made here.
		if (process.getName() == null || process.getName().equals(""))
			labelprefix = "WSBPEL-Process";
		else
			labelprefix = process.getName();
	}

	@Override
	protected PetriNet generateNetPattern() {

		// 设置pattern的名称
		pattern.setName(labelprefix + "_PN");

		// 先按id信息构造流程的place与transition
		// 构造3个place，用于将来构建模式网时前后关联
		PlaceSet ps = new PlaceSet();

		TransitionSet ts = new TransitionSet();

		PlaceSet places = ps.addSeveralDefaultPlaces(3, labelprefix, prevl,
				base);
		Place p_initial = places.get(0);
		Place p_final = places.get(1);
		Place p_exited = places.get(2);

		// 加各种用途的标识到p_initial,p_final
		p_initial.setMark("#" + ID + "initial");
		p_final.setMark("#" + ID + "final");
		p_exited.setMark("#" + ID + "exited");

		// 将该place set 加入到模式网中
		pattern.addPlaces(ps);

		// 构造3个transition，用于将来同其他模式网构造出一个完整的流程网
		ts.addSeveralDefaultTransitions(3, labelprefix, base);
		// 将该transition set 加入到模式网中
		pattern.addTransitions(ts);

		// 将p_initial 设置为该网的标识（源）
		Marking im = new Marking();
		im.add(p_initial);
		pattern.setInitialMarking(im);

		return pattern;
	}

	public PetriNet attachActivityNet(PetriNet actNet) {
		// trans.get(0), get(1) and get(2) rely on the three transitions made in generateNetPattern
		// staying at positions 0, 1 and 2 of the pattern's set.
		TransitionSet trans = pattern.getTransitions();
		// The extra place sits between the activity's final place and p_final, so finishing takes
		// both t1 and t2; these are the same two transitions the event handler net is tied to.
		Place place = pattern.getPlaces().addDefaultPlace(labelprefix, prevl,
				base);
		Place p_initial = pattern.getPlaces().findByMark(
				"#" + ID + "initial");
		Place p_final = pattern.getPlaces().findByMark("#"+ID+"final");
		pattern.addPlaces(actNet.getPlaces());
		pattern.addTransitions(actNet.getTransitions());
		pattern.connectTwoPlaces(p_initial, trans.get(0),
				actNet.getPlaces().findByMark(
						"#" + actNet.getMainActId() + "initial"));
		pattern.connectTwoPlaces(
				actNet.getPlaces().findByMark(
						"#" + actNet.getMainActId() + "final"), trans.get(1),
				place);
		pattern.connectTwoPlaces(place, trans.get(2), p_final);
		return pattern;
	}

	public PetriNet attachEventhandlersNet(PetriNet ehNet) {
		TransitionSet trans = pattern.getTransitions();
		AeEventHandlersDef eh = process.getEventHandlersDef();
		// When the process definition has no event handlers, ehNet is ignored and the pattern is
		// returned unchanged.
		if (eh != null) {
			pattern.addPlaces(ehNet.getPlaces());
			pattern.addTransitions(ehNet.getTransitions());
			// t0 both starts the activity and enables the handlers, and t1 disables them when the
			// activity ends. t2 needs eh_final as well as the middle place, so the process reaches
			// p_final only after the handlers have finished.
			pattern.addT2PEdge(trans.get(0), ehNet.getPlaces().findByMark(
					"#" + ehNet.getMainActId() + "eh_initial"));
			// 连接eh_disable到第二个变迁上来
			pattern.addT2PEdge(trans.get(1), ehNet.getPlaces().findByMark(
					"#" + ehNet.getMainActId() + "eh_disable"));
			pattern.addP2TEdge(ehNet.getPlaces().findByMark(
					"#" + ehNet.getMainActId() + "eh_final"), trans.get(2));
		}
		return pattern;
	}

}
