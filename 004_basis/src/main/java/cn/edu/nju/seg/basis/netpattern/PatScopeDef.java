/*
 * Wraps a scope around its single child activity net: initial → up → child initial, and child
 * final → todis → p_actfin → down → final. When the scope declares event handlers and a handler
 * net was supplied, that net's places and transitions are merged in. In that case up also starts
 * the handlers, todis marks their disable place, and down waits for their final place. The child
 * net and handler net come in through the constructor.
 */
package cn.edu.nju.seg.basis.netpattern;

import cn.edu.nju.seg.basis.WSReader;
import cn.edu.nju.seg.basis.servicenet.CurrentVariableList;
import cn.edu.nju.seg.basis.servicenet.Place;
import cn.edu.nju.seg.basis.servicenet.PlaceSet;
import cn.edu.nju.seg.basis.servicenet.ServiceNet;
import cn.edu.nju.seg.basis.servicenet.Transition;
import cn.edu.nju.seg.basis.servicenet.TransitionSet;

import org.activebpel.rt.bpel.def.AeEventHandlersDef;
import org.activebpel.rt.bpel.def.activity.AeActivityScopeDef;

public class PatScopeDef extends AbsPatSingleActContainer{
	
	private AeActivityScopeDef scope = null;
	/**
	 * May be null; in that case handlers are skipped even if the scope defines them.
	 */
	private ServiceNet eventhandlerNet = null;
	private ServiceNet actNet = null;

	public PatScopeDef(AeActivityScopeDef act, int id, CurrentVariableList cvl, 
			WSReader read,ServiceNet actnet, ServiceNet ehNet) {
		super(act, id, cvl, read,actnet);
		scope = act;
		actNet = actnet;
		eventhandlerNet = ehNet;
		if (act.getName()!=null && !act.getName().equals(""))
			labelprefix = "SCOPE"+id+"_"+act.getName();
		else labelprefix = "SCOPE"+id;
	}
	
	protected ServiceNet generateNetPattern(){
		
		pattern.setName(labelprefix);
		
		PlaceSet ps = new PlaceSet();
		ps.addSeveralDefaultPlaces(
				3, labelprefix, prevl, base);
		
		Place p_initial = ps.get(0);
		Place p_actfin = ps.get(1);
		Place p_final = ps.get(2);
		
		p_initial.setMark("#"+ID+"initial");
		p_final.setMark("#"+ID+"final");
		
		TransitionSet ts = new TransitionSet();
		ts.addSeveralDefaultTransitions(3, labelprefix, base);
		
		// Index order differs from flow order: index 1 is the middle step (todis) and index 2 is
		// the exit (down).
		Transition up = ts.get(0);
		Transition down = ts.get(2);
		Transition todis = ts.get(1);
		
		pattern.addPlaces(ps);
		pattern.addTransitions(ts);
		
		AeEventHandlersDef eh = scope.getEventHandlersDef();
		// The handler net is merged only when the scope has handlers and a net was given; the same
		// double check guards the edges below.
		if(eh != null){
			
			if(eventhandlerNet != null){
				pattern.addPlaces(eventhandlerNet.getPlaces());
				pattern.addTransitions(eventhandlerNet.getTransitions());
			}
		}
		
		//构建网结构
		pattern.connectTwoPlaces(p_initial, up, 
				actNet.getPlaces().findByMark("#"+actNet.getMainActId()+"initial"));
		// The child's completion moves the token to p_actfin through todis.
		pattern.connectTwoPlaces(actNet.getPlaces().findByMark("#"+actNet.getMainActId()+"final"), 
				todis, p_actfin);
		// Exit step; when handlers are present, it also needs their final place.
		pattern.connectTwoPlaces(p_actfin, down, p_final);
		
		//eventhandler部分
		if(eh != null && eventhandlerNet != null){
			
			// Entering the scope starts the event handlers together with the child activity.
			pattern.addT2PEdge(up,
					eventhandlerNet.getPlaces().findByMark("#"+eventhandlerNet.getMainActId()+"eh_initial"));
			
			// Completion of the child marks the handlers' disable place.
			pattern.addT2PEdge(todis,
					eventhandlerNet.getPlaces().findByMark("#"+eventhandlerNet.getMainActId()+"eh_disable"));
			
			// down gets a second input, so the scope cannot finish before the handlers reach their
			// final place.
			pattern.addP2TEdge(eventhandlerNet.getPlaces().findByMark("#"+eventhandlerNet.getMainActId()+"eh_final"), 
					down);
		}
		
		return pattern;
	}

}
