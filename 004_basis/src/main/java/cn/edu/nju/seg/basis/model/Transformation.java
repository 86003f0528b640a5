/*
 * Converts a BPEL process read through the ActiveBPEL definition model into a service Petri net.
 * transform seeds a variable list from the reader's endpoints and messages and the process
 * variables, then transformActivity walks the activity tree depth first, dispatching on activity
 * type to a pattern class whose getPNPattern yields a ServiceNet fragment; containers transform
 * their children first and hand the child nets to their own pattern. Flow links live in the links
 * list: addLinks creates a mid place per link before a flow's children are built, dealLinks wires
 * link checks around each activity that has sources or targets, and removeLinks drops them once
 * the flow is done. Event handlers get negative ids from ehCounter, activities positive ids from
 * actCounter, and the finished net has its names encoded by WSReader.encodeNamespaceURL.
 */
package cn.edu.nju.seg.basis.model;

import cn.edu.nju.seg.basis.WSReader;
import cn.edu.nju.seg.basis.netpattern.AbsPatBase;
import cn.edu.nju.seg.basis.netpattern.LinkList;
import cn.edu.nju.seg.basis.netpattern.LinkSupport;
import cn.edu.nju.seg.basis.netpattern.PatAssignDef;
import cn.edu.nju.seg.basis.netpattern.PatEmptyDef;
import cn.edu.nju.seg.basis.netpattern.PatEventHandlerDef;
import cn.edu.nju.seg.basis.netpattern.PatExitDef;
import cn.edu.nju.seg.basis.netpattern.PatFlowDef;
import cn.edu.nju.seg.basis.netpattern.PatForeachDef;
import cn.edu.nju.seg.basis.netpattern.PatInvokeOneWayDef;
import cn.edu.nju.seg.basis.netpattern.PatInvokeRequestResponseDef;
import cn.edu.nju.seg.basis.netpattern.PatOnMsgEventDef;
import cn.edu.nju.seg.basis.netpattern.PatPickDef;
import cn.edu.nju.seg.basis.netpattern.PatProcessDef;
import cn.edu.nju.seg.basis.netpattern.PatReceiveDef;
import cn.edu.nju.seg.basis.netpattern.PatReplyDef;
import cn.edu.nju.seg.basis.netpattern.PatScopeDef;
import cn.edu.nju.seg.basis.netpattern.PatSequenceDef;
import cn.edu.nju.seg.basis.netpattern.PatSwitchDef;
import cn.edu.nju.seg.basis.netpattern.PatUntilDef;
import cn.edu.nju.seg.basis.netpattern.PatWhileDef;
import cn.edu.nju.seg.basis.servicenet.CurrentVariableList;
import cn.edu.nju.seg.basis.servicenet.Guard;
import cn.edu.nju.seg.basis.servicenet.Place;
import cn.edu.nju.seg.basis.servicenet.PlaceSet;
import cn.edu.nju.seg.basis.servicenet.ServiceNet;
import cn.edu.nju.seg.basis.servicenet.SubNet;
import cn.edu.nju.seg.basis.servicenet.Transition;
import cn.edu.nju.seg.basis.servicenet.TransitionEvent;
import cn.edu.nju.seg.basis.servicenet.TransitionSet;
import cn.edu.nju.seg.basis.servicenet.ValueAssignment;
import cn.edu.nju.seg.basis.servicenet.VariableValue;

import java.util.ArrayList;
import java.util.Iterator;

import org.activebpel.rt.bpel.def.AeActivityDef;
import org.activebpel.rt.bpel.def.AeEventHandlersDef;
import org.activebpel.rt.bpel.def.AeNamedDef;
import org.activebpel.rt.bpel.def.AeProcessDef;
import org.activebpel.rt.bpel.def.AeVariableDef;
import org.activebpel.rt.bpel.def.IAeMultipleActivityContainerDef;
import org.activebpel.rt.bpel.def.IAeSingleActivityContainerDef;
import org.activebpel.rt.bpel.def.activity.AeActivityAssignDef;
import org.activebpel.rt.bpel.def.activity.AeActivityEmptyDef;
import org.activebpel.rt.bpel.def.activity.AeActivityExitDef;
import org.activebpel.rt.bpel.def.activity.AeActivityFlowDef;
import org.activebpel.rt.bpel.def.activity.AeActivityForEachDef;
import org.activebpel.rt.bpel.def.activity.AeActivityIfDef;
import org.activebpel.rt.bpel.def.activity.AeActivityInvokeDef;
import org.activebpel.rt.bpel.def.activity.AeActivityPickDef;
import org.activebpel.rt.bpel.def.activity.AeActivityReceiveDef;
import org.activebpel.rt.bpel.def.activity.AeActivityRepeatUntilDef;
import org.activebpel.rt.bpel.def.activity.AeActivityReplyDef;
import org.activebpel.rt.bpel.def.activity.AeActivityScopeDef;
import org.activebpel.rt.bpel.def.activity.AeActivitySequenceDef;
import org.activebpel.rt.bpel.def.activity.AeActivityWhileDef;
import org.activebpel.rt.bpel.def.activity.support.AeElseIfDef;
import org.activebpel.rt.bpel.def.activity.support.AeLinkDef;
import org.activebpel.rt.bpel.def.activity.support.AeOnAlarmDef;
import org.activebpel.rt.bpel.def.activity.support.AeOnMessageDef;
import org.activebpel.rt.bpel.def.activity.support.AeSourceDef;
import org.activebpel.rt.bpel.def.activity.support.AeTargetDef;

public class Transformation {
	/**
	 * Working net: addLinks creates link mid places through its place set, exit patterns receive
	 * it, and source links with conditions replace places in it; transform swaps it for a rebuilt
	 * copy at the end.
	 */
	private ServiceNet net = new ServiceNet();
	private AeProcessDef process = null;
	private WSReader reader = null;
	/**
	 * Incremented at the start of every transformActivity call before the id is read, so
	 * activities are numbered 1, 2, 3 in depth-first order while 0 stays with the process pattern.
	 */
	private int actCounter = 0;
	/**
	 * Event handler ids are passed to patterns negated (1 becomes -1) so they never collide with
	 * positive activity ids.
	 */
	private int ehCounter = 0;
	/**
	 * Shared between flows and their nested activities; entries are added by addLinks, looked up
	 * by link name in dealLinks and removed by removeLinks.
	 */
	private LinkList links = new LinkList();

	public Transformation(AeProcessDef proc, WSReader read) {
		process = proc;
		reader = read;
	}
	public ServiceNet transform() {
		AeActivityDef act = process.getActivityDef();
		AeEventHandlersDef eh = process.getEventHandlersDef();
		//get all external variables
		CurrentVariableList cvl = new CurrentVariableList();
		ArrayList<String> ers = reader.getEndpointReferences();
		for (String er : ers) {
			cvl.addNewVariableWithValue(er, er);
		}
		ArrayList<String> inmsgs = reader.getInputMessages();
		for (String msg : inmsgs) {
			cvl.addNewVariableWithValue(msg, "MSG::"+msg);
		}
		ArrayList<String> outmsgs = reader.getOutputMessages();
		for (String msg : outmsgs) {
			cvl.addNewVariable(msg);
		}
		//get all internal variables
		Iterator<AeVariableDef> it = process.getVariableDefs();
		while (it.hasNext()) {
			AeVariableDef var = it.next();
			cvl.addNewVariable(var.getName());
		}
		//patternize a process
		PatProcessDef patProc = new PatProcessDef(process, 0, cvl, reader);
		//merge the pattern to primitive subnet
		net = patProc.getPNPattern();
		//generate a subnet according to activity, then merge to primitive subnet
		ServiceNet actpn = transformActivity(act, cvl);
		ServiceNet ehpn = null;
		net = patProc.attachActivityNet(actpn);
		if (eh != null) {
			ehpn = transformEventHandlers(eh, cvl, process);
			net = patProc.attachEventhandlersNet(ehpn);
		}
		// The result is rebuilt from the process pattern's places, transitions, name and markings
		// rather than from the attach results.
		net = new ServiceNet();
		ServiceNet pattern = patProc.getPNPattern();
		net.setName(pattern.getName());
		net.addPlaces(pattern.getPlaces());	 
		net.addTransitions(pattern.getTransitions());
		net.setMainActId(0);
		net.setInitialMarking(pattern.getInitialMarking());
		net.setFinalMarking(pattern.getFinalMarking());
		// Encoding runs last so it covers every place and transition of the rebuilt net.
		replaceAllSlashWith2f();
		return net;
	}
	private void replaceAllSlashWith2f(){
		// Rewrites, through WSReader.encodeNamespaceURL, variable names and non-null values in
		// each place, plus guard expressions, event messages and assignment from/to text on
		// transitions.
		for (Place place : net.getPlaces()) {
			for (VariableValue vv : place.getCurrentVariableList()) {
				vv.setVarname(WSReader.encodeNamespaceURL(vv.getVarname()));
				if (vv.getValue() != null)
					vv.setValue(WSReader.encodeNamespaceURL(vv.getValue()));
			}
		}
		for (Transition tran : net.getTransitions()) {
			if (tran.hasGuard()) 
				tran.getGuard().setExpression(WSReader.encodeNamespaceURL(tran.getGuard().getExpression()));
			if (tran.isAssociatingEvent()) {
				TransitionEvent te = tran.getEvent();
				te.setMessage(WSReader.encodeNamespaceURL(te.getMessage()));
			}
			if (tran.hasValueAssignment()) {
				for (ValueAssignment va : tran.getValueAssignmentList()) {
					va.setFrom(WSReader.encodeNamespaceURL(va.getFrom()));
					va.setTo(WSReader.encodeNamespaceURL(va.getTo()));
				}
			}
		}
	}
	/**
	 * onEvent and onAlarm activities are each transformed with the shared variable list; onEvent
	 * nets are wrapped in PatOnMsgEventDef here, alarm nets are passed raw to PatEventHandlerDef.
	 */
	private ServiceNet transformEventHandlers(AeEventHandlersDef eh, CurrentVariableList cvl, AeNamedDef scope) {
		int ehId = ++ehCounter;
		ServiceNet result = null;
		ArrayList<ServiceNet> onMsgNets = new ArrayList<ServiceNet>();
		ArrayList<ServiceNet> onAlarmActNets = new ArrayList<ServiceNet>();
		int ecnt = 0;
		Iterator<AeOnMessageDef> eit = eh.getOnEventDefs();
		while (eit.hasNext()) {
			AeOnMessageDef onMsg = eit.next();
			ServiceNet actNet = transformActivity(onMsg.getActivityDef(), cvl);
			if (scope instanceof AeActivityScopeDef) scope = (AeActivityScopeDef) scope;
			// ecnt gives each onEvent its position, 0 for the first, 1 for the next.
			PatOnMsgEventDef patMsg = new PatOnMsgEventDef(onMsg, 0-ehId, cvl, reader, actNet, scope, ecnt++);
			onMsgNets.add(patMsg.getPNPattern());
		}
		int acnt = 0;
		Iterator<AeOnAlarmDef> ait = eh.getAlarmDefs();
		while (ait.hasNext()) {
			AeOnAlarmDef onAlarm = ait.next();
			ServiceNet actNet = transformActivity(onAlarm.getActivityDef(), cvl);
			//fix the label of places and transitions
			for (Place ap : actNet.getPlaces()) {
				// Prefixes labels with the alarm's index, so label X in the first alarm becomes
				// ALARM0_X and in the second ALARM1_X, giving each alarm's elements a distinct
				// prefix.
				ap.setLabel("ALARM"+acnt+"_"+ap.getLabel());
			}
			for (Transition at : actNet.getTransitions()) {
				at.setLabel("ALARM"+acnt+"_"+at.getLabel());
			}
			acnt++;
			onAlarmActNets.add(actNet);
		}
		PatEventHandlerDef patEH = new PatEventHandlerDef(eh, 0-ehId, cvl, reader, onMsgNets, onAlarmActNets, scope);
		result = patEH.getPNPattern();
		return result;
	}
	/**
	 * Unnamed activities are named from actCounter before it is incremented, so the first unnamed
	 * activity is ACT0 while its id is 1. Types not matched below leave the result null.
	 */
	private ServiceNet transformActivity(AeActivityDef act, CurrentVariableList cvl) {
		ServiceNet result = null;
		if (act.getName() == null || act.getName().equals("")) {
			act.setName("ACT"+actCounter);
		}
		actCounter++;
		int actID = actCounter;
		if (act instanceof AeActivityReceiveDef) {
			AeActivityReceiveDef recv = (AeActivityReceiveDef) act;
			PatReceiveDef patRecv = new PatReceiveDef(recv, actID, cvl, reader);
			result = patRecv.getPNPattern();
		} else if (act instanceof AeActivityInvokeDef) {
			AeActivityInvokeDef inv = (AeActivityInvokeDef) act;
			AbsPatBase patInv = null;
			// One-way only when there is neither an output variable nor a fromParts definition;
			// anything else is modelled as request-response.
			if ((inv.getOutputVariable() == null || inv.getOutputVariable().equals("")) && inv.getFromPartsDef() == null)
				patInv = new PatInvokeOneWayDef(inv, actID, cvl, reader);
			else 
				patInv = new PatInvokeRequestResponseDef(inv, actID, cvl, reader);
			result = patInv.getPNPattern();
		} else if (act instanceof AeActivityEmptyDef) {
			AeActivityEmptyDef empty = (AeActivityEmptyDef) act;
			PatEmptyDef patEmpty = new PatEmptyDef(empty, actID, cvl);
			result = patEmpty.getPNPattern();
		} else if (act instanceof AeActivityAssignDef) {
			AeActivityAssignDef assign = (AeActivityAssignDef) act;
			PatAssignDef patAssign = new PatAssignDef(assign, actID, cvl, reader);
			result = patAssign.getPNPattern();
		} else if (act instanceof AeActivityExitDef) {
			AeActivityExitDef exit = (AeActivityExitDef) act;
			// Exit gets the whole working net rather than the reader.
			PatExitDef patExit = new PatExitDef(exit, actID, cvl, net);
			result = patExit.getPNPattern();
		} else if (act instanceof AeActivityReplyDef) {
			AeActivityReplyDef reply = (AeActivityReplyDef) act;
			PatReplyDef patReply = new PatReplyDef(reply, actID, cvl, reader);
			result = patReply.getPNPattern();
		} else if (act instanceof AeActivityPickDef) {
			// Pick follows the event handler scheme, but its onMessage patterns use the pick's own
			// positive id and the pick itself as scope.
			AeActivityPickDef pick = (AeActivityPickDef) act;
			ArrayList<ServiceNet> onMsgNets = new ArrayList<ServiceNet>();
			ArrayList<ServiceNet> onAlarmActNets = new ArrayList<ServiceNet>();
			int ecnt = 0;
			Iterator<AeOnMessageDef> mit = pick.getOnMessageDefs();
			while (mit.hasNext()) {
				AeOnMessageDef onMsg = mit.next();
				ServiceNet actNet = transformActivity(onMsg.getActivityDef(), cvl);
				PatOnMsgEventDef patMsg = new PatOnMsgEventDef(onMsg, actID, cvl, reader, actNet, pick, ecnt++);
				onMsgNets.add(patMsg.getPNPattern());
			}
			int acnt = 0;
			Iterator<AeOnAlarmDef> ait = pick.getAlarmDefs();
			while (ait.hasNext()) {
				AeOnAlarmDef onAlarm = ait.next();
				ServiceNet actNet = transformActivity(onAlarm.getActivityDef(), cvl);
				//fix the label of places and transitions
				for (Place ap : actNet.getPlaces()) {
					ap.setLabel("ALARM"+acnt+"_"+ap.getLabel());
				}
				for (Transition at : actNet.getTransitions()) {
					at.setLabel("ALARM"+acnt+"_"+at.getLabel());
				}
				acnt++;
				onAlarmActNets.add(actNet);
			}
			PatPickDef patPick = new PatPickDef(pick, actID, cvl, reader, onMsgNets, onAlarmActNets);
			result = patPick.getPNPattern();
		} else if (act instanceof AeActivityScopeDef) {
			// Scope is tested before the container interfaces, so a scope always goes through
			// transformScope.
			AeActivityScopeDef scope = (AeActivityScopeDef) act;
			result = transformScope(scope, actID, cvl);
		} else if (act instanceof IAeMultipleActivityContainerDef) {
			IAeMultipleActivityContainerDef multi = (IAeMultipleActivityContainerDef) act;
			result = transformMultipleActivityContainer(multi, actID, cvl);
		} else if (act instanceof IAeSingleActivityContainerDef) {
			IAeSingleActivityContainerDef single = (IAeSingleActivityContainerDef) act;
			result = transformSingleActivityContainer(single, actID, cvl);
		}
		// Link wiring runs on the finished pattern, since dealLinks finds its places by the marks
		// built from actID.
		if (act.hasSources() || act.hasTargets()) {
			result = dealLinks(act, result, actID);
		}
		return result;
	}
	/**
	 * The body is transformed before the event handlers, so handler activities receive higher ids
	 * than the body's activities; ehNet stays null when the scope has no handlers.
	 */
	private ServiceNet transformScope(AeActivityScopeDef scope, int actId, CurrentVariableList cvl) {
		ServiceNet result = null;
		ServiceNet actNet = transformActivity(scope.getActivityDef(), cvl);
		ServiceNet ehNet = null;
		if (scope.getEventHandlersDef() != null)
			ehNet = transformEventHandlers(scope.getEventHandlersDef(), cvl, scope);
		
		PatScopeDef pat = new PatScopeDef(scope, actId, cvl, reader, actNet, ehNet);
		result = pat.getPNPattern();
		return result;
	}
	private ServiceNet transformSingleActivityContainer(IAeSingleActivityContainerDef single,
														int actId,
														CurrentVariableList cvl) {
		ServiceNet result = null;
		ServiceNet actnet = null;
		// Branch nets are listed as then-branch, each elseif in order, and the else branch last
		// when present; this case returns early because an if has no single body to transform.
		if (single instanceof AeActivityIfDef) {
			AeActivityIfDef active = (AeActivityIfDef) single;
			ArrayList<ServiceNet> list = new ArrayList<ServiceNet>();
			list.add(transformActivity(active.getActivityDef(), cvl));
			Iterator<AeElseIfDef> eit = active.getElseIfDefs();
			while (eit.hasNext()) {
				AeElseIfDef elseif = eit.next();
				list.add(transformActivity(elseif.getActivityDef(), cvl));
			}
			if (active.getElseDef() != null)
				list.add(transformActivity(active.getElseDef().getActivityDef(), cvl));
			PatSwitchDef patSwitch = new PatSwitchDef(active, actId, cvl, reader, list);
			result = patSwitch.getPNPattern();
			return result;
		}
		// While, forEach and repeatUntil each get one body net; any other single container yields
		// null.
		actnet = transformActivity(single.getActivityDef(), cvl);
		if (single instanceof AeActivityWhileDef) {
			AeActivityWhileDef iter = (AeActivityWhileDef) single;
			PatWhileDef patWhile = new PatWhileDef(iter, actId, cvl, reader, actnet);
			result = patWhile.getPNPattern();
		} else if (single instanceof AeActivityForEachDef) {
			AeActivityForEachDef iter = (AeActivityForEachDef) single;
			// forEach always passes the fixed value 5 as numOfTimes, independent of the activity's
			// definition.
			int numOfTimes = 5;
			PatForeachDef patForeach = new PatForeachDef(iter, actId, cvl, reader, actnet, numOfTimes);
			result = patForeach.getPNPattern();
		} else if (single instanceof AeActivityRepeatUntilDef) {
			AeActivityRepeatUntilDef repeat = (AeActivityRepeatUntilDef) single;
			PatUntilDef patUntil = new PatUntilDef(repeat, actId, cvl, reader, actnet);
			result = patUntil.getPNPattern();
		}
		return result;
	}
	private ServiceNet transformMultipleActivityContainer(IAeMultipleActivityContainerDef multi,
															int actId,
															CurrentVariableList cvl){
		ServiceNet result = null;
		if (multi instanceof AeActivityFlowDef) {
			AeActivityFlowDef flow = (AeActivityFlowDef) multi;
			// Links are registered before the children are transformed, so dealLinks on a child
			// can find each link's LinkSupport and mid place.
			cvl = addLinks(flow, cvl);
		}
		ArrayList<ServiceNet> netList = new ArrayList<ServiceNet>();
		Iterator<AeActivityDef> ait = multi.getActivityDefs();
		while (ait.hasNext()) {
			AeActivityDef inact = ait.next();
			ServiceNet actnet = transformActivity(inact, cvl);
			netList.add(actnet);
		}
		if (multi instanceof AeActivitySequenceDef) {
			AeActivitySequenceDef seq = (AeActivitySequenceDef) multi;
			PatSequenceDef patSeq = new PatSequenceDef(seq, actId, cvl, reader, netList);
			result = patSeq.getPNPattern();
		} else if (multi instanceof AeActivityFlowDef) {
			AeActivityFlowDef flow = (AeActivityFlowDef) multi;
			PatFlowDef patFlow = new PatFlowDef(flow, actId, cvl, reader, netList);
			result = patFlow.getPNPattern();
			// Links are removed only after the flow pattern is built, which still sees them in the
			// variable list.
			cvl = removeLinks(flow, cvl);
		}
		// Child places and transitions are merged into the container's net, so the returned net
		// holds the whole subtree.
		for (ServiceNet innet : netList) {
			result.addPlaces(innet.getPlaces());
			result.addTransitions(innet.getTransitions());
		}
		return result;
	}
	//add links to variable list
	private CurrentVariableList addLinks(AeActivityFlowDef flow,
										 CurrentVariableList cvl) {
		// Each link becomes a variable and a mid place labelled LINK_<process>_<flow>_<link>;
		// process P, flow F and link l give LINK_P_F_l.
		Iterator<AeLinkDef> lit = flow.getLinkDefs();
		while (lit.hasNext()) {
			AeLinkDef link = lit.next();
			cvl.addNewVariable(link.getName());
			LinkSupport ls = new LinkSupport();
			ls.setLinkName(link.getName());
			String linklabel = "LINK_"+process.getName()+"_"+flow.getName()+
						"_"+link.getName();
			Place mid = net.getPlaces().addDefaultPlace(linklabel, cvl, flow);
			ls.setMidPlace(mid);
			links.add(ls);
		}
		return cvl;
	}
	private CurrentVariableList removeLinks(AeActivityFlowDef flow,
											CurrentVariableList cvl) {
		// Undoes addLinks for the same flow: link variables leave the list and their LinkSupport
		// entries leave links.
		Iterator<AeLinkDef> lit = flow.getLinkDefs();
		while (lit.hasNext()) {
			AeLinkDef link = lit.next();
			cvl.removeVariable(link.getName());
			links.remove(links.findReverselyByLinkName(link.getName()));
		}
		return cvl;
	}
	//adjust the place/transition to suit the definition of links
	private ServiceNet dealLinks(AeActivityDef act, ServiceNet actNet, int actId) {
		// Patterns mark their boundary places with the activity id, so id 7 gives "#7initial",
		// "#7final" and "#7abnormal".
		Place p_initial = actNet.getPlaces().findByMark("#"+actId+"initial");
		Place p_final = actNet.getPlaces().findByMark("#"+actId+"final");
		PlaceSet ps = actNet.getPlaces();
		TransitionSet ts = actNet.getTransitions();
		String labelprefix = "LINK_"+act.getName();
		//building initial->transition->place, waiting for the target links
		if (act.hasTargets()) {
			// For targets, a new transition and place are inserted after the initial place; the
			// new place takes over the initial place's post transitions, rewired here so they
			// consume from it instead.
			Transition tran = actNet.getTransitions().addDefaultTransition(labelprefix,act);
			ts.add(tran);
			CurrentVariableList cvl = p_initial.getCurrentVariableList();
			Place p_new = ps.addDefaultPlace(labelprefix,cvl,act);
			ps.add(p_new);
			p_new.setPostTrans(p_initial.getPostTrans());
			//modify the post-transitions of the initial place
			for (Transition postt : p_initial.getPostTrans()) {
				postt.getPrePlaces().remove(p_initial);
				postt.getPrePlaces().add(p_new);
			}
			p_initial.setPostTrans(new TransitionSet());
			actNet.connectTwoPlaces(p_initial,tran,p_new);
			Iterator<AeTargetDef> tit = act.getTargetDefs();
			while (tit.hasNext()) {
				AeTargetDef tgt = tit.next();
				LinkSupport ls = links.findReverselyByLinkName(tgt.getLinkName());
				ls.setTarget(act);
				// Each incoming link feeds the new transition, through its mid place or, once
				// replaced by a transition-condition net, through that net's final place, so the
				// activity waits on every target link.
				if (ls.getMidPlace() != null)
					actNet.addP2TEdge(ls.getMidPlace(),tran);
				else if (ls.getMidNet() != null)
					actNet.addP2TEdge(ls.getMidNet().getFinalPlace(),tran);
			}
			SubNet joinCondCheckNet = genJoinConditionCheckNet(act, labelprefix, cvl,
									actNet.getPlaces().findByMark("#"+actId+"abnormal"), p_final);
			// The waiting place becomes a join check: success continues into the activity, failure
			// goes to the abnormal and final places.
			actNet.replacePlaceWithSubNet(p_new, joinCondCheckNet);
		}
		//building place->transition->final, feeding the source links
		if (act.hasSources()) {
			Transition succ = ts.addDefaultTransition(labelprefix,act);
			Transition abnorm = ts.addDefaultTransition(labelprefix,act);
			CurrentVariableList cvl = p_final.getCurrentVariableList();
			Place p_new = ps.addDefaultPlace(labelprefix,cvl,act);
			ps.add(p_new);
			p_new.setPreTrans(new TransitionSet());
			TransitionSet tochanges = new TransitionSet();
			// Final's pre transitions are moved to a new place, except join-check ones, so a
			// failed join reaches final without feeding source links.
			for (Transition pret : p_final.getPreTrans()) {
				if (!pret.getLabel().contains("JOINCONDCHECK"))
					tochanges.add(pret);
			}
			for (Transition t : tochanges) {
				p_new.addPreTransition(t);
				t.getPostPlaces().add(p_new);
				p_final.removePreTransition(t);
				t.getPostPlaces().remove(p_final);
			}
			// Normal completion now goes p_new, succ, final, while abnorm consumes from the
			// abnormal place.
			actNet.connectTwoPlaces(p_new,succ,p_final);
			Place p_abnorm = actNet.getPlaces().findByMark("#"+actId+"abnormal");
			actNet.addP2TEdge(p_abnorm, abnorm);
			Iterator<AeSourceDef> sit = act.getSourceDefs();
			while (sit.hasNext()) {
				AeSourceDef src = sit.next();
				LinkSupport ls = links.findReverselyByLinkName(src.getLinkName());
				ls.setSource(act);
				// With a transition condition, the link's mid place in net is replaced by a check
				// net fed by succ, whose failure side abnorm also feeds.
				if (src.getTransitionConditionDef() != null) {
					SubNet transCondCheckNet = genTransitionConditionCheckNet(src, labelprefix+"_"
													+src.getLinkName(), cvl, abnorm);
					net.replacePlaceWithSubNet(ls.getMidPlace(), transCondCheckNet);
					ls.setMidPlace(null);
					ls.setMidNet(transCondCheckNet);
					actNet.addT2PEdge(succ, ls.getMidNet().getInitialPlace());
				} else {
					// Without a condition, success sets the link variable to true() and abnormal
					// completion sets it to false(), each through its own place and transition
					// into the mid place.
					Place p_succ = ps.addDefaultPlace(labelprefix,cvl,act);
					Place p_fail = ps.addDefaultPlace(labelprefix,cvl,act);
					Transition statusT = ts.addDefaultTransition(labelprefix,act);
					Transition statusF = ts.addDefaultTransition(labelprefix,act);
					statusT.addValueAssignment("true()", "$"+ls.getLinkName());
					statusF.addValueAssignment("false()", "$"+ls.getLinkName());
					actNet.addT2PEdge(succ, p_succ);
					actNet.connectTwoPlaces(p_succ, statusT, ls.getMidPlace());
					actNet.addT2PEdge(abnorm, p_fail);
					actNet.connectTwoPlaces(p_fail, statusF, ls.getMidPlace());
				}
			}
			return actNet;
		}
		return actNet;
	}
	/**
	 * Builds initial and final places plus success and failure transitions guarded by the join
	 * condition and its negation; failure feeds both p_abnormal and p_actfinal.
	 */
	private SubNet genJoinConditionCheckNet(AeActivityDef act, String prefix, CurrentVariableList cvl,
												Place p_abnormal, Place p_actfinal) {
		ServiceNet checkNet = new ServiceNet();
		PlaceSet ps = new PlaceSet();
		TransitionSet ts = new TransitionSet();
		checkNet.setPlaces(ps);
		checkNet.setTransitions(ts);
		String labelprefix = prefix+"_JOINCONDCHECK";
		//add two places
		ps.addSeveralDefaultPlaces(2, labelprefix, cvl, act);
		Place p_initial = ps.get(0);
		Place p_final = ps.get(1);
		//add two transitions
		ts.addSeveralDefaultTransitions(2, labelprefix, act);
		Transition succ = ts.get(0);
		Transition fail = ts.get(1);
		String condexp = "", condlang="";
		// Default condition is the conjunction of all target links; targets a, b, c give ($a =
		// true()) and ($b = true()) and ($c = true()). Each target is added as base to every place
		// and transition.
		if (act.getJoinConditionDef() == null) {
			int i = 0;
			Iterator<AeTargetDef> tit = act.getTargetDefs();
			while (tit.hasNext()) {
				AeTargetDef tgtDef = tit.next();
				if (i == 0)
					condexp = "$"+tgtDef.getLinkName()+" = true()";
				else if (i == 1)
					condexp = "("+condexp+")"+" and ($"+tgtDef.getLinkName()+" = true())";
				else
					condexp += "($"+tgtDef.getLinkName()+" = true())";
				if (i != 0 && tit.hasNext())
					condexp += " and ";
				for (Place tp : checkNet.getPlaces())
					tp.addBase(tgtDef);
				for (Transition tt : checkNet.getTransitions())
					tt.addBase(tgtDef);
				i++;
			}
		} else {
			condexp = act.getJoinConditionDef().getExpression();
			condlang = act.getJoinConditionDef().getExpressionLanguage();
		}
		// Only explicit join conditions carry a language; empty, null or XPath languages skip
		// conversion by the reader.
		if (condlang != null && !condlang.equals("") && !condlang.contains("XPath")) {
			condexp = reader.convertToXPathExp(condlang, condexp);
		}
		succ.setGuard(new Guard(condexp));
		fail.setGuard(new Guard("not("+condexp+")"));
		//connect
		checkNet.connectTwoPlaces(p_initial, succ, p_final);
		checkNet.connectTwoPlaces(p_initial, fail, p_abnormal);
		checkNet.addT2PEdge(fail, p_actfinal);
		//make as subnet
		return new SubNet(checkNet, p_initial, p_final);
	}
	/**
	 * Builds a four-place net: initial splits by the condition guard into success and failure
	 * places, whose status transitions set the link to true() or false() before meeting in the
	 * final place.
	 */
	private SubNet genTransitionConditionCheckNet(AeSourceDef source, String prefix, 
												  CurrentVariableList cvl, Transition abnorm) {
		
		ServiceNet checkNet = new ServiceNet();
		PlaceSet ps = new PlaceSet();
		TransitionSet ts = new TransitionSet();
		checkNet.setPlaces(ps);
		checkNet.setTransitions(ts);
		String labelprefix = prefix+"_TRANSCONDCHECK";
		//add four places
		ps.addSeveralDefaultPlaces(4, labelprefix, cvl, abnorm.getBpelBases().get(0));
		Place p_initial = ps.get(0);
		Place p_succ = ps.get(1);
		Place p_fail = ps.get(2);
		Place p_final = ps.get(3);
		//add four transitions
		ts.addSeveralDefaultTransitions(4, labelprefix, abnorm.getBpelBases().get(0));
		Transition succ = ts.get(0);
		Transition fail = ts.get(1);
		Transition statusT = ts.get(2);
		Transition statusF = ts.get(3);
		String condexp = "", condlang="";
		condexp = source.getTransitionConditionDef().getExpression();
		condlang = source.getTransitionConditionDef().getExpressionLanguage();
		if (condlang != null && !condlang.equals("") && !condlang.contains("XPath")) {
			condexp = reader.convertToXPathExp(condlang, condexp);
		}
		succ.setGuard(new Guard(condexp));
		fail.setGuard(new Guard("not("+condexp+")"));
		statusT.addValueAssignment("true()", "$"+source.getLinkName());
		statusF.addValueAssignment("false()", "$"+source.getLinkName());
		//connect
		checkNet.connectTwoPlaces(p_initial, succ, p_succ);
		checkNet.connectTwoPlaces(p_initial, fail, p_fail);
		checkNet.connectTwoPlaces(p_succ, statusT, p_final);
		checkNet.connectTwoPlaces(p_fail, statusF, p_final);
		// abnorm also feeds the failure place, so an abnormally ended source activity sets its
		// link to false().
		checkNet.addT2PEdge(abnorm,p_fail);
		//add base element
		for (Place place : ps)
			place.addBase(source);
		for (Transition tran : ts)
			tran.addBase(source);
		//make as subnet
		return new SubNet(checkNet, p_initial, p_final);
	}

	/**
	 * Returns the net built by the last transform call; before any call it is the empty net from
	 * the field initializer.
	 */
	public ServiceNet getNet() {
		return net;
	}
	public AeProcessDef getProcess() {
		return process;
	}
	public LinkList getLinks() {
		return links;
	}
	/**
	 * Replacing the list affects later link lookups, so it belongs before transform.
	 */
	public void setLinks(LinkList links) {
		this.links = links;
	}

}
