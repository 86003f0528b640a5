/*
 * Builds an event automaton from a service-net path whose middle part is marked as an image, and
 * writes it to and reads it from text. generate splits the path into pre, image and post segments.
 * It first explores pre-segment markings from the initial state. It then walks the image segment
 * step by step from the pre states where the image can begin. Last, it explores post-segment
 * markings from where the image walk stopped. States are labelled with markings, and three lists
 * record which phase each state belongs to. mov, used by every phase, returns the distinct
 * markings one transition with a given event can reach.
 */
package cn.edu.nju.seg.basis.extractor;

import cn.edu.nju.seg.basis.bdetect.NetPath;
import cn.edu.nju.seg.basis.servicenet.Marking;
import cn.edu.nju.seg.basis.servicenet.ServiceNet;
import cn.edu.nju.seg.basis.servicenet.Transition;
import cn.edu.nju.seg.basis.servicenet.TransitionEvent;
import cn.edu.nju.seg.basis.servicenet.TransitionSet;

import java.util.ArrayList;
import java.util.Collection;

public class EventAutomaton extends EventAutomatonBase {
	
	private static final long serialVersionUID = 1L;

	/**
	 * The path this automaton was generated from; null when the automaton was built by parsing.
	 */
	private NetPath path;
	
	/**
	 * State ids grouped by phase: before, inside and after the image; parse_2 keeps each list free
	 * of duplicates.
	 */
	private ArrayList<Integer> preStates = new ArrayList<Integer>();
	private ArrayList<Integer> imStates = new ArrayList<Integer>();
	private ArrayList<Integer> postStates = new ArrayList<Integer>();
	
	/**
	 * One entry for each image edge whose event is non-null, recorded by dealImageSegment.
	 */
	private ArrayList<ImTuple> imconnect = new ArrayList<ImTuple>();
	
	public EventAutomaton(){
		super();
	}
	
	public EventAutomaton(NetPath path){
		super();
		this.path = path;
	}
	
	/**
	 * The base's collections are assigned by reference, so changes made through either object show
	 * in both; only the phase lists and imconnect start new and empty.
	 */
	public EventAutomaton(EventAutomatonBase autbase){
		super();
		this.edges = autbase.edges;
		this.events = autbase.events;
		this.finalStateids = autbase.finalStateids;
		this.initialStateid = autbase.initialStateid;
		this.label = autbase.label;
		this.stateids = autbase.stateids;
		this.preStates = new ArrayList<Integer>();
		this.imStates = new ArrayList<Integer>();
		this.postStates = new ArrayList<Integer>();
		this.imconnect = new ArrayList<ImTuple>();
		this.path = null;
	}
	
	@Override
	public String toString(){
		String ret = super.toString();
		ret += "\n";
		// Only states that have a label are printed; the three lists follow in the "NAME:[..];"
		// form that parse_2 searches for.
		for(int s : this.stateids){
			if(this.label!=null && this.label.get(s)!=null)
				ret+=("L("+s+") = "+this.label.get(s).printOnlyIDs()+"\n");
		}
		ret+=("\nPRESTATES:"+this.preStates+";\n");
		ret+=("\nIMSTATES:"+this.imStates+";\n");
		ret+=("\nPOSTSTATES:"+this.postStates+";\n");
		return ret;
	}
	
	/**
	 * Delegates to parse_2, so the object returned is an EventAutomaton with its phase lists
	 * filled, typed as the base.
	 */
	public static EventAutomatonBase parse(String str){
		return parse_2(str);
	}
	
	public static EventAutomaton parse_2(String str){
		EventAutomaton aut = new EventAutomaton(EventAutomatonBase.parse(str));
		int start;
		int end;
		// Each list is read from just after its keyword up to the next ';' and its brackets are
		// stripped, so "PRESTATES:[0, 3, 3];" yields [0, 3]; an empty "[]" gives one blank piece,
		// which is skipped.
		start = str.indexOf("PRESTATES:")+"PRESTATES:".length();
		end = str.indexOf(";", start);
		String prestr = str.substring(start,end); prestr=prestr.replaceAll("[\\[\\]]", "").trim();
		start = str.indexOf("IMSTATES:")+"IMSTATES:".length();
		end = str.indexOf(";", start);
		String imstr = str.substring(start,end); imstr=imstr.replaceAll("[\\[\\]]", "").trim();
		start = str.indexOf("POSTSTATES:")+"POSTSTATES:".length();
		end = str.indexOf(";", start);
		String poststr = str.substring(start,end); poststr=poststr.replaceAll("[\\[\\]]", "").trim();
		for(String split : prestr.split(","))
		{
			if(split.trim().isEmpty()) continue;
			int s = Integer.valueOf(split.trim());
			if(!aut.preStates.contains(s))
				aut.preStates.add(s);
		}
		for(String split : imstr.split(","))
		{
			if(split.trim().isEmpty()) continue;
			int s = Integer.valueOf(split.trim());
			if(!aut.imStates.contains(s))
				aut.imStates.add(s);
		}
		for(String split : poststr.split(","))
		{
			if(split.trim().isEmpty()) continue;
			int s = Integer.valueOf(split.trim());
			if(!aut.postStates.contains(s))
				aut.postStates.add(s);
		}
		return aut;
		
	}

	/**
	 * generate the event automaton from a net path
	 * @param sn the service net
	 * @param path
	 * @return null if the path is empty or null
	 */
	public static EventAutomaton generate(final ServiceNet sn, final NetPath path){
		if(path==null || path.getMarkingSequence()==null || path.getMarkingSequence().isEmpty())return null;
		EventAutomaton automaton = new EventAutomaton(path);
		// The first marking of the path labels the initial state, the root of every later
		// exploration.
		int initStateId = automaton.addState();
		automaton.initialStateid = initStateId;
		automaton.label.put(initStateId, path.getMarking(0));
		
		ArrayList<TransitionEvent> pathevents = path.getAllEvents();
		ArrayList<TransitionEvent> automatonevents = new ArrayList<TransitionEvent>();
		automatonevents.addAll(pathevents);
		automaton.setEvents(automatonevents);
		
		// With image start 2 and end 4, preseg is segment(0,1), imseg is segment(2,4) and postseg
		// runs from 5 to the step count; an image starting at 0 leaves preseg as an empty path.
		NetPath preseg		= path.getImageStartIndex() > 0 ? path.segment(0, path.getImageStartIndex()-1) : new NetPath();
		NetPath imseg		= path.segment(path.getImageStartIndex(),path.getImageEndIndex());
		NetPath postseg		= path.segment(path.getImageEndIndex()+1,path.getConTranSequence().size());
		// Events outside the image: every pre-segment event plus each post-segment event not
		// already listed, where a null event matches only null.
		ArrayList<TransitionEvent> nonimevs = new ArrayList<TransitionEvent>(preseg.getAllEvents());
		boolean contains;
		for(TransitionEvent postev : postseg.getAllEvents()){
			contains = false;
			for(TransitionEvent nonimev : nonimevs)
				if( nonimev==null && postev==null ||
					(postev!=null && postev.equals(nonimev))){
					contains = true;
					break;
				}
			if(contains) continue;
			nonimevs.add(postev);
		}
		
		// The initial state is a pre state, so an image that covers the whole path starts there too.
		automaton.preStates.add(automaton.initialStateid);
		
		// A copy is passed because dealPrePostSegment clears and refills the list it receives as
		// its work frontier.
		dealPrePostSegment(automaton, new ArrayList<Integer>(automaton.getStates()), preseg, postseg, nonimevs,true);
		ArrayList<Integer> unmarked = new ArrayList<Integer>();
		
		//add initial states for imseg
		for(int i=0;i<automaton.preStates.size();i++){
			int s = automaton.preStates.get(i);
			TransitionEvent e = imseg.getConTran(0).get(0).getEvent();
			ArrayList<Marking> movs = mov(imseg, automaton.label.get(s), e);
			if(!movs.isEmpty() && !unmarked.contains(s))
			{
				unmarked.add(s);
				if(!automaton.imStates.contains(s))
				automaton.imStates.add(s);
			}
		}
		//end of adding
		dealImageSegment(automaton, unmarked, imseg);
				
		ArrayList<Integer> remIms = new ArrayList<Integer>();
		// An image state with no outgoing edge on any image event ends the image and is added to
		// the post states.
		for(int s : automaton.imStates)
		{
			boolean hasnext = false;
			for(TransitionEvent e : imseg.getAllEvents()){
				if(automaton.nextStates(s,e)!=null && !automaton.nextStates(s,e).isEmpty()){
					hasnext = true;
					break;
				}
			}
			if(!hasnext){
				remIms.add(s);
				if(!automaton.postStates.contains(s))
				automaton.postStates.add(s);
			}
		}
		
		// The post phase explores from that frontier, matching labels against post states and
		// adding new states to them instead of to the pre states.
		dealPrePostSegment(automaton, unmarked, preseg, postseg, nonimevs,false);
	
		// Final states are post states whose marking contains every place of the net's final
		// marking.
		for(int sf : automaton.getStates())
		{
			if(automaton.label.get(sf).containsAll(sn.getFinalMarking()) && automaton.postStates.contains(sf) &&
					!automaton.getFinalStates().contains(sf)){
				automaton.addFinalState(sf);
			}
		}
		return automaton;
	}
	
	/**
	 * Compute the subsequent markings of mu through all transitions contained in the path seg that can transit mu and the associated event is equals to ev
	 * @param seg		A certain segment of the net path
	 * @param mu		A certain marking
	 * @param ev		A certain event
	 * @return the newly arrived markings after mu fires transitions and the associated event of which are equals to ev
	 */
	protected static ArrayList<Marking> mov(NetPath seg, Marking mu, TransitionEvent ev){
		// Transitions are gathered from every step of seg, so their order within the segment plays
		// no part; returns null for a null or empty marking or a null segment.
		if(mu==null || mu.isEmpty() || seg==null)return null;
		TransitionSet Te = new TransitionSet();
		for(int i=0;i<seg.getConTranSequence().size();i++)
		{
			for(Transition t : seg.getConTran(i))
			{
				// A transition qualifies when all its pre-places are in mu and its event equals
				// ev; a null ev matches only transitions with no event.
				if(mu.containsAll(t.getPrePlaces()) && (ev==null?t.getEvent()==null:ev.equals(t.getEvent())))
					Te.add(t);
			}
		}
		ArrayList<Marking> ret = new ArrayList<Marking>();
		for(Transition te : Te)
		{
			Marking muprime = mu.fire(te);
			// Different transitions can fire to the same marking; equal markings are kept once, so
			// the list holds distinct successors.
			boolean contains = false;
			for(Marking movmu : ret){
				if(movmu.equals(muprime)){
					contains = true;
					break;
				}
			}
			if(!contains)
			ret.add(muprime);
		}
		return ret;
	}
	
	private static EventAutomaton dealImageSegment(EventAutomaton automaton, ArrayList<Integer> unmarkedStates,NetPath imseg){
		if(unmarkedStates==null || unmarkedStates.isEmpty() || automaton==null || imseg==null)return null;
		ArrayList<Integer> adds = new ArrayList<Integer>();
		// Step i fires only its own transitions from the frontier built at step i-1, so the
		// automaton follows the image in order. Every enabled transition creates a new state even
		// when another state already has the same marking, so image states are never merged.
		for(int i=0;i<imseg.getConTranSequence().size();i++){
			for(int s : unmarkedStates)
			{
				for(Transition t : imseg.getConTran(i))
				{
					TransitionEvent e = t.getEvent();
					Marking curmu = automaton.label.get(s);
					if(!t.isEnabledAt(curmu))continue;
					Marking mu = curmu.fire(t);
					int snew = automaton.addState();
					automaton.addNextState(s,e,snew);
					automaton.imStates.add(snew);
					automaton.label.put(snew, mu);
					if(e!=null)
					automaton.imconnect.add(new ImTuple(s,e,snew));
					adds.add(snew);
				}
				
			}
			// The states just created become the frontier for the next step; if none were created,
			// later steps add nothing.
			unmarkedStates.clear();
			unmarkedStates.addAll(adds);
			adds.clear();
		}
		return automaton;
	}
	
	/**
	 * Breadth-first exploration: for each frontier state and each non-image event, successor
	 * markings in the pre and post segments are computed. Each one is joined to states of the
	 * current phase that have an equal label, or else to a new state. The loop repeats until a
	 * round creates no new state.
	 */
	private static EventAutomaton dealPrePostSegment(EventAutomaton automaton, ArrayList<Integer> unmarkedStates, NetPath preseg, NetPath postseg, Collection<TransitionEvent> nonimevs, boolean ispre){
		if(unmarkedStates==null || unmarkedStates.isEmpty() || automaton==null || preseg==null && postseg==null)return null;
		ArrayList<Integer> adds = new ArrayList<Integer>();
		do{
			for(int s : unmarkedStates)
				for(TransitionEvent e : nonimevs){
					// Successors through the pre and post segments are merged without duplicates,
					// so an event found in both segments yields one list.
					ArrayList<Marking> Pe = new ArrayList<Marking>( mov(preseg, automaton.label.get(s), e));
					for(Marking postmu : mov(postseg,automaton.label.get(s),e)){
						if(!Pe.contains(postmu))
							Pe.add(postmu);
					}
					if(Pe==null||Pe.isEmpty())continue;
					for(Marking mue : Pe)
					{
						boolean existState = false;
						// Every phase state with an equal label gets an edge, so one marking can
						// link to several existing states.
						if(ispre){
							for(int sprime : automaton.preStates){
								if(automaton.label.get(sprime).equals(mue))
								{existState = true; automaton.addNextState(s, e, sprime);}
							}
						}
						else {
							for(int sprime : automaton.postStates){
								if(automaton.label.get(sprime).equals(mue))
								{existState = true; automaton.addNextState(s, e, sprime);}
							}
						}
						
						if(!existState)
						{
							// A new state joins its phase list at once, so later matches in the
							// same round reuse it instead of creating a copy.
							int newstate = automaton.addState();
							automaton.label.put(newstate, mue);
							automaton.addNextState(s,e,newstate);
							// A new post state whose marking equals a pre state's label also gets
							// an event-less edge back to that pre state.
							if(!ispre){
								automaton.postStates.add(newstate);
								for(int spp : automaton.preStates){
									if(automaton.label.get(spp).equals(mue))
										automaton.addNextState(newstate, null, spp);
								}
							}
							else automaton.preStates.add(newstate);
							adds.add(newstate);
						}
					}
				}
			unmarkedStates.clear();
			unmarkedStates.addAll(adds);
			adds.clear();
		}
		while(!unmarkedStates.isEmpty());
		return automaton;
	}

	public ArrayList<ImTuple> getImconnect() {
		return this.imconnect;
	}

	public void setImconnect(ArrayList<ImTuple> imconnect) {
		this.imconnect = imconnect;
	}

	public ArrayList<Integer> getPreStates() {
		return preStates;
	}
	
	public ArrayList<Integer> getImStates() {
		return imStates;
	}

	public ArrayList<Integer> getPostStates() {
		return postStates;
	}

}
