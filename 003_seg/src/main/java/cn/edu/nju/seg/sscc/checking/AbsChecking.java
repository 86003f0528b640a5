/*
 * Serves as the shared base for checking a Petri net against up to three sequence diagrams, with
 * subclasses supplying check(). All the helpers share the net, the diagrams, the successful and
 * failed path sets, the transition sets and the counters held here. mappingToSDEvent turns a
 * message-bound transition into a sender, receiver and method triple and looks it up in a diagram;
 * findSDEventTransitions, isConform and carryOn all build on it. calcLargest and calcSmallest
 * reduce a path set to the union and the intersection of its transitions. The save methods write
 * paths and their deduplicated traces to text files, either directly or on a background thread
 * that notifies a caller-supplied monitor when done.
 */
package cn.edu.nju.seg.sscc.checking;

import cn.edu.nju.seg.sscc.petrinet.MsgPlace;
import cn.edu.nju.seg.sscc.petrinet.PetriNet;
import cn.edu.nju.seg.sscc.petrinet.Transition;
import cn.edu.nju.seg.sscc.petrinet.TransitionSet;
import cn.edu.nju.seg.sscc.sd.EventSequence;
import cn.edu.nju.seg.sscc.sd.SDEvent;
import cn.edu.nju.seg.sscc.sd.SequenceDiagram;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Abstract checking checks BPEL with one or three sequence diagrams.
 * 
 * The result has two parts. One is the mapped transitions. Another is the set
 * of counter-example paths. And the inferred paths can also be calculated by
 * carrying on the positive paths with SDs and existence checking.
 */
public abstract class AbsChecking{
	public static final int EXISTENTIAL = 1;
	public static final int ANTIEXISTENTIAL = 0;
	public static final int FORWARD_MANDATORY = 11;
	public static final int BACKWARD_MANDATORY = 12;
	public static final int BIDIRECTIONAL_MANDATORY = 13;
	
	/**
	 * Must be set before findSDEventTransitions is called, since that method iterates this net's
	 * transitions.
	 */
	protected PetriNet petri;
	
	/**
	 * sd1 must be non-null whenever mappingToSDEvent or isImage runs with no specific diagram,
	 * because it is searched without a null check; sd2 and sd3 are optional.
	 */
	protected SequenceDiagram sd1;
	protected SequenceDiagram sd2;
	protected SequenceDiagram sd3;
	
	/**
	 * largestTrans starts null and must be assigned before saveResultTransitions is called;
	 * smallestTrans starts as an empty set.
	 */
	protected TransitionSet largestTrans;
	protected TransitionSet smallestTrans;
	
	/**
	 * cps holds the paths written as successful, and failurePaths holds the paths written as
	 * counter-examples.
	 */
	protected PetriNetPathSet cps;
	protected PetriNetPathSet failurePaths;
	
	protected int successNum;
	protected int failNum;
	protected int totalNum;
	
	Transition firstMatched;
	Transition lastMatched;
	
	public AbsChecking(){
		petri = null;
		sd1 = null;
		sd2 = null;
		sd3 = null;
		largestTrans = null;
		smallestTrans = new TransitionSet();
		cps = new PetriNetPathSet();
		failurePaths = new PetriNetPathSet();
		successNum =0;
		failNum = 0;
		totalNum = 0;
		firstMatched =null;
		lastMatched =null;
		
	}
	
	public PetriNetPathSet  getFailurePaths(){
		return this.failurePaths;
	}
	public void setFailurePaths(PetriNetPathSet failurePaths){
		this.failurePaths = failurePaths;
	}

	public abstract TransitionSet check();
	
	/**
	 * Returns null for transitions with no message place. Otherwise it builds the lookup key from
	 * the place. Example: partner link "buyer", link type "BuyerLT", port type "P", operation
	 * "order", message "req" gives sender "buyer:BuyerLT" and method "P.order.req", with this
	 * process as "_this:_Process".
	 */
	protected SDEvent mappingToSDEvent(Transition tran,SequenceDiagram sd){
		if(!tran.isAssociatedWithMsgPlaces()){
			return null;
		}
		int type;
		String sender;
		String receiver; 
		String method;
		// Input places are tested first, so a transition tied to both an input and an output
		// message place is mapped as a receiving event.
		if(tran.isAssociatedWithInputPlaces()){	//a receiving event
			type = 1;
			MsgPlace mp = (MsgPlace)tran.getAssociatedInputPlace();
			sender = mp.getPartnerLink()+":"+mp.getPartnerLinkType();//senderProcess
			receiver = "_this:_Process";
			method = mp.getPortType()+"."+mp.getOperation()+"."+mp.getMessage();
		}
		else{ // a sending event
			type = 0;
			MsgPlace mp = (MsgPlace)tran.getAssociatedOutputPlace();
			sender = "_this:_Process";
			receiver = mp.getPartnerLink()+":"+mp.getPartnerLinkType();
			method = mp.getPortType()+"."+mp.getOperation()+"."+mp.getMessage();
		}
		SDEvent event = null;
		// With no diagram given, sd1, then sd2, then sd3 are searched, and the first diagram that
		// holds the event wins.
		if(sd ==null){
			event = sd1.findEvent(type, sender, receiver, method);
			if(event==null && sd2!=null)
				event = sd2.findEvent(type, sender, receiver, method);
			if(event ==null && sd3!=null){
				event = sd3.findEvent(type, sender, receiver, method);
			}
		}else
			event = sd.findEvent(type, sender, receiver, method);
		
		return event;
	}
	
	/**
	 * Collects every net transition that maps to an event of sd, or of any configured diagram when
	 * sd is null.
	 */
	public TransitionSet findSDEventTransitions(SequenceDiagram sd){
		TransitionSet ts = new TransitionSet();
		for(Transition t: petri.getTransitions()){
			SDEvent event = mappingToSDEvent(t,sd);
			if(event!=null){
				ts.add(t);
			}
		}
		return ts;
	}
	
	/**
	 * Only sd1's event sequences are tried as targets, even though each firing is matched against
	 * events of all three diagrams.
	 */
	protected boolean isImage(PetriNetPath path){
		List<EventSequence> ess = this.sd1.genEventSequenceList();
		for(EventSequence es: ess){
			if(isConform(path,es))
				return true;
		}
		return false;
	}
	
	/**
	 * Picks the event with the smallest in-degree. A tie keeps whichever came first in HashMap
	 * iteration order, which is unspecified. An empty diagram yields null. The cast assumes
	 * getSDEvents returns a HashMap.
	 */
	protected SDEvent getMostPossibleRootEvent(SequenceDiagram diag){
		HashMap<Integer,SDEvent> evs = (HashMap<Integer,SDEvent>) diag.getSDEvents();
		SDEvent root = null;
		for(SDEvent ev:evs.values()){
			if(root==null||root.getInDegree()>ev.getInDegree())
				root = ev;
		}
		return root;
	}
	
	/**
	 * Tests whether es occurs in order as a subsequence of the path's message events; unmatched
	 * events in between are skipped. Example: es = [a,b] and firings mapping to a, c, b take the
	 * counter 0→1→1→2, so the result is true. An empty es always gives true.
	 */
	private boolean isConform(PetriNetPath path,EventSequence es){
		int eventCounter = 0;
		FiringSequence fss = path.getFiringSequence();
		for(Transition firing:fss){
			if(!firing.isAssociatedWithMsgPlaces()){
				continue;
			}
			// Stops scanning once every event of es has been matched.
			if(eventCounter>= es.size()){
				break;
			}
			SDEvent matchedEvent = mappingToSDEvent(firing,null);
			if(es.get(eventCounter).equals(matchedEvent)){
				eventCounter ++;
			}
		}
		if(eventCounter == es.size())
			return true;
		return false;
	}
	
	/**
	 * Compares element by element after ruling out size mismatches, which gives the same result as
	 * List.equals on string lists.
	 */
	protected boolean traceContains(ArrayList<ArrayList<String>> traces,ArrayList<String> trace){
		for(ArrayList<String> t: traces){
			if(t.size()!=trace.size()){
				continue;
			}
			boolean identical = true;
			for(int i=0;i<t.size();i++){
				if(!t.get(i).equals(trace.get(i))){
					identical = false;
					break;
				}
			}
			if(identical)
				return true;
		}
		return false;
		
	}
	public static final int SAVE_SUCCEEDED =1;
	public static final int SAVE_FAILED = 2;
	public static final int SAVE_ALL = 3;
	
	/**
	 * Returns the target file at once, before the thread has written it. Callers should wait on
	 * sync for completion. Both SAVE_ALL and SAVE_FAILED report failed_paths.txt.
	 */
	public File savePathsConcurrent(int policy,String folder,Object sync){
		SavePathThread spt = new SavePathThread(policy,folder,sync);
		spt.start();
		return new File(folder+(policy==SAVE_SUCCEEDED?"/succeeded_paths.txt":"/failed_paths.txt"));
	}
	/**
	 * Inner thread class that reads the enclosing instance's cps and failurePaths at run time.
	 */
	private class SavePathThread extends Thread{
		private int saveOption;
		private String folder;
		private File outputfile;
		private Object sync;
		public SavePathThread(){
		}
		public SavePathThread(int option,String path,Object synObj){
			saveOption = option;
			folder = path;
			sync = synObj;
		}
		public void run(){
			System.gc();
			// SAVE_SUCCEEDED writes the successful paths and SAVE_ALL writes both. Every other
			// option, including SAVE_FAILED, writes the failed paths.
			switch(saveOption){
			case SAVE_SUCCEEDED: 
				outputfile = this.saveSuccessPaths(folder+"/succeeded_paths.txt");
				break;
			case SAVE_ALL: 
				this.saveSuccessPaths(folder+"/succeeded_paths.txt");
			default:
				outputfile = this.saveFailPaths(folder+"/failed_paths.txt");
				break;
			}
			// Waiters on sync are woken only after every file for the chosen option has been
			// written.
			synchronized(sync){
				sync.notifyAll();
			}
		}
		
		/**
		 * The header is written through a truncating writer; the file is then reopened in append
		 * mode for the body. Unlike the outer savePaths, this copy does not record successTraces
		 * or failureTraces. Any exception prints the stack trace and ends the JVM.
		 */
		private File savePaths(String fn,PetriNetPathSet paths,String descstr){
			File file = new File(fn);
			try{
				FileWriter fw = new FileWriter(file);
				BufferedWriter bw = new BufferedWriter(fw);
				bw.write(descstr+":\n\n"+paths.size()+" paths\n");
				bw.close();
				fw.close();
				
				fw = new FileWriter(file,true);
				bw = new BufferedWriter(fw);
				PrintWriter pw = new PrintWriter(bw);
				String pathstr = "";
				int i = 0;
				ArrayList<ArrayList<String>> traces = new ArrayList<ArrayList<String>>();
				for (Iterator it = paths.iterator();it.hasNext();){
					PetriNetPath path = (PetriNetPath) it.next();
					pathstr+="\nPath "+i+": \n"+
								"Corresponding basic activity name sequence (from simplified BPEL)\n";
					int k = 0;
					// Activity names are joined with arrows. Example: [a,b,c] becomes "a --> b -->
					// c ".
					ArrayList<String> anlist = path.correspondActivityNameSequence();
					for(String an:anlist){
						pathstr+= an+" ";
						if(k<anlist.size()-1){
							pathstr+="--> ";
						}
						k++;
					}
					pathstr+="\n\n"+path.printOnlyIDs()+"\n";
					
					
					ArrayList<String> trace = path.correspondTrace();
					// Duplicate traces are dropped by list equality, keeping the order of first
					// occurrence.
					if(!traces.contains(trace)){
						traces.add(trace);
					}
					
					i++;
				}
				
				pw.print(pathstr);
				pw.flush();
				pw.print("\nTraces extracted from the paths "+"("+traces.size()+" in total):\n");
				i = 0;
				for(ArrayList<String> tracelist:traces){
					pw.print("\nTrace "+i+":\n");
					i++;
					for(int j=0;j<tracelist.size();j++){
						pw.print("  "+tracelist.get(j));
						if(j<tracelist.size()-1){
							pw.print("\n  -->\n");
						}
					}
					pw.print("\n");
				}
				pw.flush();
				pw.close();
				bw.close();
				fw.close();
			}catch(Exception e){
				e.printStackTrace();
				System.exit(1);
			}
			return file;
		}
		
		private File saveSuccessPaths(String fn){
			if(fn==null||fn.equals(""))
				fn = "success_paths.txt";
			
			String descstr = "Successful paths";
			return savePaths(fn,cps,descstr);
		}
		private File saveFailPaths(String fn){
			if(fn==null||fn.equals(""))
				fn = "fail_paths.txt";
			
			String descstr="Failed paths [Counter-examples]";
			return savePaths(fn,failurePaths,descstr);
		}

		public File getOutputfile() {
			return outputfile;
		}
		public void setOutputfile(File outputfile) {
			this.outputfile = outputfile;
		}
	}
	
	/**
	 * Union of the transitions on all paths; an empty set yields an empty result.
	 */
	protected TransitionSet calcLargest(PetriNetPathSet set){
		TransitionSet retLarge = new TransitionSet();
		for(PetriNetPath path:set){
			retLarge.addAll(path.getFiringSequence());
		}
		return retLarge;
	}
	
	/**
	 * Intersection of the transitions on all paths. The first path seeds the set, and each later
	 * path removes transitions absent from its firing sequence. Example: {t1,t2,t3} then
	 * {t2,t3,t4} leaves {t2,t3}. An empty input yields an empty set.
	 */
	protected TransitionSet calcSmallest(PetriNetPathSet set){
		TransitionSet smallest = new TransitionSet();
		boolean first = true;
		Iterator<PetriNetPath> pit = set.iterator();
		while(pit.hasNext()){
			PetriNetPath path = pit.next();
			FiringSequence fs = path.getFiringSequence();
			if(first){
				smallest.addAll(fs);
				first = false;
				continue;
			}
			Iterator<Transition> tit = smallest.iterator();
			while(tit.hasNext()){
				Transition small = tit.next();
				// Removal goes through the iterator so the set can shrink while it is being
				// traversed.
				if(!fs.contains(small))
					tit.remove();
			}
		}
		return smallest;
	}
	
	
	
	/**
	 * If a path has as many markings as firings, the marking reached by its last firing is
	 * missing. It is computed and appended, so that markings = firings + 1 before the search
	 * starts. The input path objects are changed in place.
	 */
	private PetriNetPathSet carryOnPaths(PetriNetPathSet paths,ArrayList<SequenceDiagram>sds){
		PetriNetPathSet rets = new PetriNetPathSet();
		for(PetriNetPath path:paths){
			MarkingSequence ms = path.getMarkingSequence();
			FiringSequence fs = path.getFiringSequence();
			if(ms.length() ==fs.length()){
				CheckMarking mu = ms.get(ms.length()-1);
				Transition t = fs.get(fs.length()-1);
				path.getMarkingSequence().attach(new CheckMarking(mu.fire(t)));
			}
			carryOn(path,sds,rets);
		
		}
		return rets;
	}
	
	/**
	 * Depth-first extension of a path: every maximal continuation is added to rets. A null enabled
	 * set means the final marking is terminal, so the path is recorded as it stands.
	 */
	private PetriNetPathSet carryOn(PetriNetPath path,ArrayList<SequenceDiagram>sds,PetriNetPathSet rets){
		MarkingSequence ms = path.getMarkingSequence();
		FiringSequence fs = path.getFiringSequence();
		CheckMarking mu = ms.get(ms.length()-1);
		TransitionSet enables = mu.enabeledTransitions();
		if(enables == null){
			rets.add(path);
			return rets;
		}
		
		boolean fired = false;
		for(Transition tofire:enables){//fire
			CheckMarking muprime = new CheckMarking(mu.fire(tofire));
			
			// a repeated marking is only revisited if an SD event lies in between
			if(ms.contains(muprime)){
				// The firings from the last occurrence of the repeated marking to the end form the
				// loop that would be run again. Example: markings [m0,m1,m2] and firings [t0,t1],
				// where firing t2 leads back to m1. Then only t1 is checked, and if t1 maps to no
				// event in sds, t2 is skipped.
				int lastind = ms.lastIndexOf(muprime);
				boolean hasSDEvBetween = false;
				for(int i=lastind;i<fs.length();i++){
					Transition t = fs.get(i);
					SDEvent mapEvent =null;
					for(SequenceDiagram sd:sds){
						SDEvent ev = mappingToSDEvent(t,sd);
						if(ev!=null){
							mapEvent = ev;
							break;
						}
					}
					
					if(mapEvent!=null){
						hasSDEvBetween = true;
						break;
					}
				}
				if(!hasSDEvBetween)
					continue;
			}
			fired = true;
			// Records the prefix length so the path can be restored after the recursion.
			int lastt = fs.length();
			fs.attach(tofire);
			ms.attach(muprime);
			
			// The recursion grows this same path object. Afterwards a fresh path is rebuilt from
			// the first lastt firings and lastt+1 markings, so the next enabled transition
			// branches from the original prefix. Paths already stored in rets keep their own
			// objects.
			carryOn(path,sds,rets);
			
			//shrink
			PetriNetPath newpath = new PetriNetPath();
			
			for(int i=0;i<lastt;i++){
				newpath.getMarkingSequence().attach(ms.get(i));
				newpath.getFiringSequence().attach(fs.get(i));
			}
			newpath.getMarkingSequence().attach(ms.get(lastt));
			
			path = newpath;
			ms = path.getMarkingSequence();
			fs = path.getFiringSequence();
			
		}
		// When every enabled transition was skipped as an event-free loop, the current path is
		// treated as complete.
		if(!fired){
			rets.add(path);
		}
		return rets;
	}
	/**
	 * Both lists stay null until the outer savePaths runs for the matching description.
	 */
	private ArrayList<ArrayList<String>> successTraces;
	private ArrayList<ArrayList<String>> failureTraces;
	
	public ArrayList<ArrayList<String>> getSuccessTraces(){
		return successTraces;
	}
	public ArrayList<ArrayList<String>> getFailureTraces(){
		return failureTraces;
	}
	/**
	 * Writes the successful paths synchronously on the calling thread; a null or empty name falls
	 * back to a default file.
	 */
	public File saveSuccessPaths(String fn){
		if(fn==null||fn.equals(""))
			fn = "success_paths.txt";
		
		String descstr = "Successful paths";
		return savePaths(fn,cps,descstr);
	}
	public File saveFailPaths(String fn){
		if(fn==null||fn.equals(""))
			fn = "fail_paths.txt";
		
		String descstr="Failed paths [Counter-examples]";
		return savePaths(fn,failurePaths,descstr);
	}
	/**
	 * Uses the same format as the thread version, and also stores the extracted traces. The target
	 * list is chosen by exact match on descstr, so a different description leaves both lists
	 * untouched.
	 */
	private File savePaths(String fn,PetriNetPathSet paths, String descstr) {
			File file = new File(fn);
			try{
				FileWriter fw = new FileWriter(file);
				BufferedWriter bw = new BufferedWriter(fw);
				bw.write(descstr+":\n\n"+paths.size()+" paths\n");
				bw.close();
				fw.close();
				
				fw = new FileWriter(file,true);
				bw = new BufferedWriter(fw);
				PrintWriter pw = new PrintWriter(bw);
				String pathstr = "";
				int i = 0;
				ArrayList<ArrayList<String>> traces = new ArrayList<ArrayList<String>>();
				for (Iterator it = paths.iterator();it.hasNext();){
					PetriNetPath path = (PetriNetPath) it.next();
					pathstr+="\nPath "+i+": \n"+
								"Corresponding basic activity name sequence (from simplified BPEL)\n";
					int k = 0;
					ArrayList<String> anlist = path.correspondActivityNameSequence();
					for(String an:anlist){
						pathstr+= an+" ";
						if(k<anlist.size()-1){
							pathstr+="--> ";
						}
						k++;
					}
					pathstr+="\n\n"+path.printOnlyIDs()+"\n";
					
					
					ArrayList<String> trace = path.correspondTrace();
					if(!traces.contains(trace)){
						traces.add(trace);
					}
					
					i++;
				}
				
				if(descstr.equals("Successful paths"))
					successTraces = traces;
				else if(descstr.equals("Failed paths [Counter-examples]"))
					failureTraces = traces;
				
				pw.print(pathstr);
				pw.flush();
				pw.print("\nTraces extracted from the paths "+"("+traces.size()+" in total):\n");
				i = 0;
				for(ArrayList<String> tracelist:traces){
					pw.print("\nTrace "+i+":\n");
					i++;
					for(int j=0;j<tracelist.size();j++){
						pw.print("  "+tracelist.get(j));
						if(j<tracelist.size()-1){
							pw.print("\n  -->\n");
						}
					}
					pw.print("\n");
				}
				pw.flush();
				pw.close();
				bw.close();
				fw.close();
			}catch(Exception e){
				e.printStackTrace();
				System.exit(1);
			}
			return file;
		
	}
	/**
	 * Writes the IDs of the union and the intersection of transitions. getLargestTrans must be
	 * non-null here. An I/O error prints the stack trace and ends the JVM.
	 */
	public File saveResultTransitions(String fn){
		if(fn==null||fn.equals(""))
			fn = "result_transitions.txt";
			
		File file = new File(fn);
		String rt = "All Possible Transitions:\n"+getLargestTrans().printOnlyIDs()+
		"\n\nMust-be-fired Transitions:\n"+getSmallestTrans().printOnlyIDs();
		
		try{
			FileWriter fw = new FileWriter(file);
			BufferedWriter bw = new BufferedWriter(fw);
			bw.write(rt);
			bw.close();
			fw.close();
		}catch(Exception e){
			e.printStackTrace();
			System.exit(1);
		}
		return file;
	}
	
	public PetriNet getPetri() {
		return petri;
	}

	public void setPetri(PetriNet petri) {
		this.petri = petri;
	}
	public TransitionSet getSmallestTrans() {
		return smallestTrans;
	}

	public void setSmallestTrans(TransitionSet smallestTrans) {
		this.smallestTrans = smallestTrans;
	}
	
	/**
	 * Exposes cps, the set written as successful paths.
	 */
	public PetriNetPathSet getConsistentPathSet() {
		return cps;
	}

	public void setConsistentPathSet(PetriNetPathSet consistentPathSet) {
		this.cps = consistentPathSet;
	}

	public int getSuccessNum() {
		return successNum;
	}

	public void setSuccessNum(int successNum) {
		this.successNum = successNum;
	}

	public int getFailNum() {
		return failNum;
	}

	public void setFailNum(int failNum) {
		this.failNum = failNum;
	}

	public int getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}
	
	public SequenceDiagram getSequenceDiagram_1() {
		return sd1;
	}

	public void setSequenceDiagram_1(SequenceDiagram sd) {
		this.sd1 = sd;
	}

	public SequenceDiagram getSequenceDiagram_2() {
		return sd2;
	}

	public void setSequenceDiagram_2(SequenceDiagram sequenceDiagram_2) {
		sd2 = sequenceDiagram_2;
	}

	public SequenceDiagram getSequenceDiagram_3() {
		return sd3;
	}

	public void setSequenceDiagram_3(SequenceDiagram sequenceDiagram_3) {
		sd3 = sequenceDiagram_3;
	}


	public TransitionSet getLargestTrans() {
		return largestTrans;
	}

	public void setLargestTrans(TransitionSet largestTrans) {
		this.largestTrans = largestTrans;
	}
}
