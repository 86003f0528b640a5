/*
 * Builds the outermost net for a BPEL process: three places (initial, final, exited) and three
 * transitions, with the initial place as the initial marking and the final place as the final
 * marking. Call generateNetPattern before the attach methods, because they find the initial and
 * final places by the "#<ID>initial" and "#<ID>final" marks it sets, and they take transitions 0,
 * 1 and 2 from the pattern. attachActivityNet threads the main activity's net through those three
 * transitions, and attachEventhandlersNet hangs the handler net on the same three.
 */
package cn.edu.nju.seg.basis.netpattern;

import cn.edu.nju.seg.basis.WSReader;
import cn.edu.nju.seg.basis.servicenet.CurrentVariableList;
import cn.edu.nju.seg.basis.servicenet.Marking;
import cn.edu.nju.seg.basis.servicenet.Place;
import cn.edu.nju.seg.basis.servicenet.PlaceSet;
import cn.edu.nju.seg.basis.servicenet.ServiceNet;
import cn.edu.nju.seg.basis.servicenet.TransitionSet;

import org.activebpel.rt.bpel.def.AeEventHandlersDef;
import org.activebpel.rt.bpel.def.AeProcessDef;

public class PatProcessDef extends AbsPatBase{
	
	private AeProcessDef process = null;
	
	public PatProcessDef(AeProcessDef proc, int id, 
			CurrentVariableList cvl, WSReader read){
		super(proc, id, cvl, read);
		process = proc;
		// A missing or empty process name falls back to "WSBPEL-Process", which also becomes the
		// net name "WSBPEL-Process_PN".
		if (process.getName()!=null && !process.getName().equals(""))
			labelprefix = process.getName();
		else labelprefix = "WSBPEL-Process";
	}
	
	protected ServiceNet generateNetPattern(){
		
		pattern.setName(labelprefix + "_PN");
	
		//generate initial, final and exited places
		PlaceSet ps = new PlaceSet();
		TransitionSet ts = new TransitionSet();
		
		PlaceSet places = ps.addSeveralDefaultPlaces(
				3, labelprefix, prevl, base);
		
		Place p_initial = 
			places.get(0);
		Place p_final = 
			places.get(1);
		Place p_exited = 
			places.get(2);
		
		// The marks are the keys the attach methods search by; the exited place is marked but gets
		// no edges here.
		p_initial.setMark("#"+ID+"initial");
		p_final.setMark("#"+ID+"final");
		p_exited.setMark("#"+ID+"exited");
		
		pattern.addPlaces(ps);
	
		ts.addSeveralDefaultTransitions(
				3, labelprefix, base);
		

		pattern.addTransitions(ts);
		
		Marking im = new Marking();
		Marking fm = new Marking();
		
		im.add(p_initial);
		fm.add(p_final);
		
		pattern.setInitialMarking(im);
		pattern.setFinalMarking(fm);
		
		return pattern;
	}
	
	public ServiceNet attachActivityNet(ServiceNet actNet){
		
		TransitionSet trans = pattern.getTransitions();
		
		// A new place sits between activity completion and the process end, so t1 and t2 each have
		// a place to hand the token through.
		Place place = pattern.getPlaces().addDefaultPlace(labelprefix, prevl, base);
		
		Place p_initial = pattern.getPlaces().findByMark("#" + ID + "initial");
		Place p_final = pattern.getPlaces().findByMark("#" + ID + "final");
		
		
		pattern.addPlaces(actNet.getPlaces());
		pattern.addTransitions(actNet.getTransitions());
		// Gives the chain initial → t0 → activity initial and activity final → t1 → new place → t2
		// → final. It relies on the pattern's first three transitions being the ones
		// generateNetPattern created.
		pattern.connectTwoPlaces(p_initial, trans.get(0), 
				actNet.getPlaces().findByMark("#"+actNet.getMainActId()+"initial"));
		pattern.connectTwoPlaces(actNet.getPlaces().findByMark("#"+actNet.getMainActId()+"final"), 
				trans.get(1), place);
		pattern.connectTwoPlaces(place, trans.get(2), p_final);
		
		return pattern;
	}
	
	public ServiceNet attachEventhandlersNet(ServiceNet ehNet){
		
		TransitionSet trans = pattern.getTransitions();

		AeEventHandlersDef eh = process.getEventHandlersDef();
		// Without event handlers on the process, ehNet is ignored and the pattern is returned as
		// it is.
		if(eh != null){
			
			pattern.addPlaces(ehNet.getPlaces());
			pattern.addTransitions(ehNet.getTransitions());
			
			// t0 also starts the handler net, and t1 marks its disable place when the activity
			// completes. t2 also needs the handler's final place, so the process cannot finish
			// before the handlers do.
			pattern.addT2PEdge(trans.get(0),
					ehNet.getPlaces().findByMark("#"+ehNet.getMainActId()+"eh_initial"));
			
			pattern.addT2PEdge(trans.get(1),
					ehNet.getPlaces().findByMark("#"+ehNet.getMainActId()+"eh_disable"));
			
			pattern.addP2TEdge(ehNet.getPlaces().findByMark("#"+ehNet.getMainActId()+"eh_final"), 
					trans.get(2));
			
		}
		
		return pattern;
	}

}
