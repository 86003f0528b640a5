package cn.edu.nju.seg.sscc.formalization;

import cn.edu.nju.seg.sscc.petrinet.MsgPlace;
import cn.edu.nju.seg.sscc.petrinet.PetriNet;
import cn.edu.nju.seg.sscc.petrinet.Place;
import cn.edu.nju.seg.sscc.petrinet.PlaceSet;
import cn.edu.nju.seg.sscc.petrinet.Transition;
import cn.edu.nju.seg.sscc.petrinet.TransitionSet;
import cn.edu.nju.seg.sscc.petrinet.ValueAssignment;
import cn.edu.nju.seg.sscc.petrinet.ValueAssignmentList;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * The original version of Petri net simplification.
 * <p>
 * Later we extended this work and added data perspective into the simplification, which 
 * is more suitable for the consistency checking. Pls turn to class {@link PNSimpData 
 * PNSimpData}.
 * 
 */
public class PNSimp {
	
	private PetriNet net = null;
	
	/**
	 * The dealed lists mark nodes finished in the current pass. The remove lists queue nodes that
	 * are deleted only in removeToBeRemoved.
	 */
	private ArrayList<Place> dealedPlaces = new ArrayList<Place>();
	private ArrayList<Place> removePlaces = new ArrayList<Place>();
	private ArrayList<Transition> dealedTransitions = new ArrayList<Transition>();
	private ArrayList<Transition> removeTransitions = new ArrayList<Transition>();
	
	private boolean hasChange = false;
	
	public PNSimp(PetriNet pn){
		net = pn;
	}
	
	/**
	 * Runs passes until one pass removes nothing. Each pass starts with empty bookkeeping lists.
	 */
	public PetriNet simplify(){
		do{
			clearForSimp();
			net = simplifyOnce();
		}while(hasChange);
		return net;
	}
	
	private void clearForSimp(){
		dealedPlaces.clear();
		removePlaces.clear();
		dealedTransitions.clear();
		removeTransitions.clear();
		hasChange = false;
	}
	
	/**
	 * Places are handled before transitions, and the queued removals are applied in between, so
	 * the transition phase sees the nets left by place merging.
	 */
	private PetriNet simplifyOnce(){
		Iterator<Place> pit = net.getPlaces().iterator();
		while(pit.hasNext()){
			Place place = pit.next();
			if(!dealedPlaces.contains(place))
				simplifyFromPlace(place);
		}
		removeToBeRemoved();
		Iterator<Transition> tit = net.getTransitions().iterator();
		while(tit.hasNext()){
			Transition tran = tit.next();
			if(!dealedTransitions.contains(tran))
				simplifyFromTransition(tran);
		}
		removeToBeRemoved();
		
		return net;
	}
	
	/**
	 * hasChange is set only when something is removed. It is the loop condition in simplify.
	 */
	private boolean removeToBeRemoved(){
		if(removePlaces.isEmpty() && removeTransitions.isEmpty())
			return false;
		else
			hasChange = true;
		Iterator<Place> pit = removePlaces.iterator();
		while(pit.hasNext()){
			Place place = pit.next();
			// Entries are dropped as they are applied, so both lists are empty afterwards.
			pit.remove();
			net.getPlaces().remove(place);
			// Arcs are detached on the neighbour side too, so no remaining node refers to a
			// removed one.
			for(Transition pre : place.getPreTrans())
				pre.getPostPlaces().remove(place);
			for(Transition post : place.getPostTrans())
				post.getPrePlaces().remove(place);
		}
		Iterator<Transition> tit = removeTransitions.iterator();
		while(tit.hasNext()){
			Transition transition = tit.next();
			tit.remove();
			net.getTransitions().remove(transition);
			for(Place pre : transition.getPrePlaces())
				pre.getPostTrans().remove(transition);
			for(Place post : transition.getPostPlaces())
				post.getPreTrans().remove(transition);
		}
		return true;
	}
	
	private void simplifyFromPlace(Place p){
		// A place already queued for removal is only marked as dealt.
		if(removePlaces.contains(p)) {
			dealedPlaces.add(p);
			return;
		}
		if(isOrphan(p)) {
			removePlaces.add(p);
			return;
		}
		// an abnormal place lacking a pre- or post-transition is removed
		if(p.getMark() != null && p.getMark().contains("abnormal") &&
				(p.getPostTrans() == null || p.getPostTrans().isEmpty() ||
				p.getPreTrans() == null || p.getPreTrans().isEmpty())
			){
			removePlaces.add(p);
			dealedPlaces.add(p);
			return;
		}
		// the place is kept if it is the initial place, an input msg-place,
		// or has at least one pre-transition
		if((p.getMark() != null && p.getMark().equals("#" + net.getMainActId() + "initial")) ||
				(p instanceof MsgPlace && ((MsgPlace)p).isInput()) ||
				(p.getPreTrans() != null && !p.getPreTrans().isEmpty())) {
			TransitionSet posts = p.getPostTrans();
			// the place has no post-transition, it is kept as it is
			if(posts == null || posts.size() == 0) {
				dealedPlaces.add(p);
				return;
			} 
			// otherwise, the post-transitions and their common post-place may be merged into
			// the place
			else {
				// the post-transitions are merged into p if:
				// 1. each of them has exactly one pre-place and one post-place
				// 2. all of the post-transitions' post-places are the same
				// 3. the pre-transitions of that post-place contain all of the post-transitions
				Place next = null;
				boolean cansimp = true;
				HashSet<Place> nexts = new HashSet<Place>();
				for(Transition post : posts){
					// Transitions already queued for removal do not count against the merge
					// conditions.
					if(removeTransitions.contains(post))
						continue;
					if(post.getPrePlaces().size() != 1) {
						cansimp = false;
						break;
					}
					PlaceSet post2s = post.getPostPlaces();
					if(post2s == null || post2s.size() != 1) {
						cansimp = false;
						break;
					}
					nexts.add(post2s.get(0));
				}
				// 1 and 2
				if(cansimp && nexts.size() == 1)
					next = nexts.iterator().next();
				else {
					dealedPlaces.add(p);
					return;
				}
				// 3
				if(next != p && next.getPreTrans().containsAll(posts) && !removePlaces.contains(next)) {
					// first, assign the pre-transitions of the next-place to p
					for(Transition tran : next.getPreTrans()){
						// The merged transitions are not reattached, because they are removed
						// below.
						if(removeTransitions.contains(tran) || posts.contains(tran))
							continue;
						p.addPreTransition(tran);
						tran.removePostPlace(next);
						tran.addPostPlace(p);
					}
					// second, assign the CurrentVariableList of the next-place to p
					p.setCurrentVariableList(next.getCurrentVariableList());
					// assign the post-transitions of the next-place to p
					p.setPostTrans(next.getPostTrans());
					// for the post-transitions, need to replace the next Place by the p.
					for(Transition tran : next.getPostTrans()){
						tran.removePrePlace(next);
						tran.addPrePlace(p);
					}
					// enlarge the BpelBases
					for(Transition post : posts) {
						p.getBpelBases().addAll(post.getBpelBases());
					}
					p.getBpelBases().addAll(next.getBpelBases());
					// remove the next and the post-transition for simplification.
					if(next.getMark() != null && next.getMark().contains("exited")){
						p.setMark(next.getMark());
					}
					// Marking the merged nodes as dealt keeps the rest of this pass from visiting
					// them.
					removeTransitions.addAll(posts);
					dealedTransitions.addAll(posts);
					removePlaces.add(next);
					dealedPlaces.add(next);
					dealedPlaces.add(p);
				} else {
					dealedPlaces.add(p);
					return;
				}
			}
		} else {
			// current place is neither the initial place nor an input place, and it has no pre-transition
			removePlaces.add(p);
			dealedPlaces.add(p);
			return;
		}
	}
	
	private void simplifyFromTransition(Transition t){
		if(isOrphan(t)) {
			removeTransitions.add(t);
			dealedTransitions.add(t);
			return;
		}
		PlaceSet posts = t.getPostPlaces();
		PlaceSet nonMsgPosts = t.getNonMsgPostPlaces();
		// case 1. the transition has no pre-place and is removed, the post-places whose only
		// pre-transition is this one are removed as well.
		if(t.getPrePlaces() == null || t.getPrePlaces().isEmpty()) {
			removeTransitions.add(t);
			for(Place post : posts){
				// A post-place is removed only when t is its sole pre-transition. Places with
				// other inputs keep them.
				if(post.getPreTrans() != null && post.getPreTrans().size() == 1) {
					removePlaces.add(post);
					dealedPlaces.add(post);
				}
				post.removePreTransition(t);
			}
			dealedTransitions.add(t);
		} else {
			// subcase 2.1: if t has no post-place, t will be removed. 
			if(posts == null || posts.size() == 0) {
				removeTransitions.add(t);
				for(Place pre : t.getPrePlaces())
					pre.removePostTransition(t);
				dealedTransitions.add(t);
			} else {
				// subcase 2.2, if all of the post-places can be simplified together, then do it.
				if(nonMsgPosts == null || nonMsgPosts.size() == 0) {
					dealedTransitions.add(t);
					return;
				}
				Transition next = null;
				boolean cansimp = true;
				HashSet<Transition> nexts = new HashSet<Transition>();
				for(Place post : nonMsgPosts){
					// Places already queued for removal are ignored when the merge conditions are
					// checked.
					if(removePlaces.contains(post))
						continue;
					if(post.getPreTrans().size() != 1) {
						cansimp = false;
						break;
					}
					TransitionSet post2s = post.getPostTrans();
					if(post.getPostTrans() == null || post2s.size() != 1) {
						cansimp = false;
						break;
					}
					nexts.add(post2s.get(0));
				}
				// all of the non-msg post-places lead to the same transition
				if(cansimp && nexts.size() == 1)
					next = nexts.iterator().next();
				else {
					dealedTransitions.add(t);
					return;
				}
				// the pre-places of that transition contain all of the non-msg post-places
				if(next != t && next.getPrePlaces().containsAll(nonMsgPosts) && !removeTransitions.contains(next)) {
					// if t and the next has msg-place at the same time, then don't merge
					if(t.isAssociatedWithMsgPlaces() && next.isAssociatedWithMsgPlaces()) { 
						return;
					}
					// first, assign the pre-places of the next to t
					for(Place place : next.getPrePlaces()){
						if(removePlaces.contains(place) || posts.contains(place))
							continue;
						t.addPrePlace(place);
						place.removePostTransition(next);
						place.addPostTransition(t);
					}
					// second, assign the value assignments of the next to t
					ValueAssignmentList vas = next.getValueAssignmentList();
					if(vas != null){
						for(ValueAssignment va : vas){
							t.addValueAssignment(va.getFrom(), va.getTo());
						}
					}
					// also the guard
					if(next.getGuard() != null){
						if(t.getGuard() == null)
							t.setGuard(next.getGuard());
						else {
							// Guards are joined by conjunction, for example "x>0" and "y<5" give
							// "( x>0) and (y<5)".
							String exp = "( " + t.getGuard().getExpression() + 
											") and (" + next.getGuard().getExpression() + ")";
							t.getGuard().setExpression(exp);
						}
					}
					// merge the out-put place
					t.getPostPlaces().removeAll(nonMsgPosts);
					t.getPostPlaces().addAll(next.getPostPlaces());
					for(Place place : next.getPostPlaces()){
						place.removePreTransition(next);
						place.addPreTransition(t);
					}
					// enlarge the BpelBases
					for(Place post : posts) {
						// The BpelBases of every post-place are added, including message places
						// that remain attached.
						t.getBpelBases().addAll(post.getBpelBases());
					}
					t.getBpelBases().addAll(next.getBpelBases());
					// remove next
					removeTransitions.add(next);
					dealedTransitions.add(next);
					// remove all of the places except for msg-place
					removePlaces.addAll(nonMsgPosts);
					dealedPlaces.addAll(nonMsgPosts);
					dealedTransitions.add(t);
				} else {
					dealedTransitions.add(t);
					return;
				}
			}
		}
	}
	
	private boolean isReducable(Transition t){
		if(!t.hasValueAssignment() && 
				(t.getGuard() == null || t.getGuard().getExpression() == null || t.getGuard().getExpression().equals("")))
			return true;
		else
			return false;
	}
	
	/**
	 * A place with neither pre- nor post-transitions is an orphan. A null set counts as empty.
	 */
	private boolean isOrphan(Place p) {
		if((p.getPreTrans() == null || p.getPreTrans().size() == 0) &&
				(p.getPostTrans() == null || p.getPostTrans().size() == 0)) {
			return true;
		}
		return false;
	}
	
	private boolean isOrphan(Transition t) {
		if((t.getPrePlaces() == null || t.getPrePlaces().size() == 0) &&
				(t.getPostPlaces() == null || t.getPostPlaces().size() == 0))
			return true;
		return false;
	}
}
