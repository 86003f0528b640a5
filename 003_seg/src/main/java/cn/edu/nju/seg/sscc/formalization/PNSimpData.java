/*
 * Shrinks a Petri net in place. It first merges message places that share partner link, port type,
 * operation and message, then repeats reduction passes until a pass removes nothing. Each pass
 * walks every place and merges it with the single place reached through pass-through transitions,
 * applies the removals, then walks every transition and merges it with the single transition
 * reached through its non-message post places, and applies the removals again. The four working
 * lists are shared state: merges only mark nodes in them, and removeToBeRemoved later unlinks and
 * deletes the marked nodes. The lists and the change flag must be reset before each pass.
 */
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
 * Petri Net 的化简算法
 * 用于减小生成的Petri Net 的规模。
 *
 */
public class PNSimpData {
	
	/**
	 * 待化简的Net
	 */
	private PetriNet net = null;
	/**
	 * 已处理Place集合，防止重复处理
	 */
	private ArrayList<Place> dealedPlaces = new ArrayList<Place>();
	/**
	 * 将被从Net中移除的Place集合
	 */
	private ArrayList<Place> removePlaces = new ArrayList<Place>();
	/**
     * 已处理Transition集合，防止重复处理
     */
	private ArrayList<Transition> dealedTransitions = new ArrayList<Transition>();
	/**
	 * 将被从Net中移除的Transition集合
	 */
	private ArrayList<Transition> removeTransitions = new ArrayList<Transition>();
	/**
	 * 标志位，用于表示本次简化是否仍然改变了Net
	 */
	private boolean hasChange = false; 

	/**
	 * 唯一的构造函数，以Net初始化
	 * @param pn
	 */
	public PNSimpData(PetriNet pn) {
		// The net is kept by reference, so simplify edits the caller's net and returns that same
		// object.
		this.net = pn;
	}

	/**
     * 先合并重复的消息Place，再循环调用化简函数化简Net直到没有变动为止
	 * @return 化简后的Net
	 */
	public PetriNet simplify() {
		
		// Runs once, before the loop; each surviving message place takes over every pre- and
		// post-transition of its duplicates.
		removeDuplicateMsgPlaces();
		
		// The loop ends because hasChange is set only when a pass deletes at least one node, and
		// the net is finite.
		do{
			// Clearing dealedPlaces and dealedTransitions lets every remaining node be examined
			// again in the next pass.
			clearForSimp();
			net = simplifyOnce();
		} while (hasChange);
		
		return net;

	}
	
	/**
	 * 合并partnerLink、portType、operation与message都相同的消息Place
	 */
	private void removeDuplicateMsgPlaces(){
		HashSet<MsgPlace> keptmps = new HashSet<MsgPlace>();
		HashSet<MsgPlace> toremove = new HashSet<MsgPlace>();
		for(Place p : net.getPlaces()){
			if (p instanceof MsgPlace){
				MsgPlace mp = (MsgPlace) p;
				// At most one kept place can match, because a place is kept only when no kept
				// place matched it.
				MsgPlace found = null;
				for(MsgPlace kept : keptmps){
					if(!toremove.contains(kept)
							&& kept.getPartnerLink().equals(mp.getPartnerLink())
							&& kept.getPortType().equals(mp.getPortType())
							&& kept.getOperation().equals(mp.getOperation())
							&& kept.getMessage().equals(mp.getMessage())){
						found = kept;
					}
				}
				if(found == null){
					keptmps.add(mp);
				} else{
					// Rewires the duplicate's transitions on both sides onto the surviving place,
					// so no transition keeps pointing at the duplicate.
					for (Transition pre : mp.getPreTrans()){
						pre.removePostPlace(mp);
						pre.addPostPlace(found);
						found.addPreTransition(pre);
					}
					for (Transition post : mp.getPostTrans()){
						post.removePrePlace(mp);
						post.addPrePlace(found);
						found.addPostTransition(post);
					}
					toremove.add(mp);
				}
			}
		}
		// Deletion waits until after the scan because removing from net.getPlaces() inside the
		// for-each over it would disturb the iteration.
		for(MsgPlace remove : toremove){
			net.getPlaces().remove(remove);
		}
	}

	/**
	 * 每次循环化简前需要清空的变量
	 */
	private void clearForSimp() {
		dealedPlaces.clear();
		removePlaces.clear();
		dealedTransitions.clear();
		removeTransitions.clear();
		hasChange = false;
	}

	/**
     * 化简函数内核
     * 遍历Net寻找未处理的Place和Transition，对Place和Transition的处理见simplifyFromPlace()与simplifyFromTransition()
	 * @return (PetriNet) 结果Net
	 */
	private PetriNet simplifyOnce() {
		Iterator<Place> pit = net.getPlaces().iterator();
		while (pit.hasNext()) {				// 遍历本轮循环的未处理Place（等于整个net的Place集合）
			Place place = pit.next();
			// Skips places already handled in this pass, such as an ending place absorbed by an
			// earlier merge.
			if (!dealedPlaces.contains(place)) {
				simplifyFromPlace(place);	// 【本轮循环未处理Place】
			}
        }

        // Applying removals here lets the transition pass below see the net after the place
        // merges, without the absorbed places and transitions.
        removeToBeRemoved();	// 删除Place集合和Transition集合中上一步被标记需删除的的节点，方便下一步迭代

        Iterator<Transition> tit = net.getTransitions().iterator();
        while (tit.hasNext()) {					  // 对未被标记为已处理的Transition进行简化
            Transition tran = tit.next();
            if (!dealedTransitions.contains(tran)) {
                simplifyFromTransition(tran); 	  // 【未被标记为已处理的Transition】
            }
        }

        removeToBeRemoved();	// 删除Place集合和Transition集合中上一步被标记需删除的的节点，方便下一步迭代

        return net;
	}

	/**
	 * 删除被标记为需要删除的Place与Transition
	 * 这些Place 与 Transition 被标记在removePlaces与removeTransitions中
	 *
	 * @return (boolean)若Net无变动则返回false，有变化返回true
	 */
	private boolean removeToBeRemoved() {
		// An empty pass leaves hasChange untouched, so only an actual removal turns it on.
		if (removePlaces.isEmpty() && removeTransitions.isEmpty()) {
			return false;
		}
		hasChange = true;
		
		Iterator<Place> pit = removePlaces.iterator();
		while(pit.hasNext()){				// 从Net中删除待删Place，并删除其上下游Transition与该Place的联系
			Place place = pit.next();
			// Removing through the iterator empties the pending list as each node is deleted, so
			// the list is clear for the transition pass.
			pit.remove();
			net.getPlaces().remove(place);
			
			// Only the neighbouring transitions are unlinked; the deleted place's own pre and post
			// sets are left as they are.
			for (Transition pre : place.getPreTrans()) {
				pre.getPostPlaces().remove(place);
			}
			for (Transition post : place.getPostTrans()) {
				post.getPrePlaces().remove(place);
			}			
		}

		Iterator<Transition> tit = removeTransitions.iterator();
		while(tit.hasNext()){				// 从Net中删除待删Transition，并删除其上下游Place与该Transition的联系
			Transition transition = tit.next();
			tit.remove();
			net.getTransitions().remove(transition);
			
			for (Place pre : transition.getPrePlaces()) {
				pre.getPostTrans().remove(transition);
			}
			for (Place post : transition.getPostPlaces()) {
				post.getPreTrans().remove(transition);
			}
		}
		return true;
	}

	/**
	 * 【本轮循环未处理Place】
	 * 化简Place p：
	 * 	1、若Place p已被标记为待删除Place，标记为已处理后返回
	 * 	2、若Place p已孤立，标记删除
	 * 	3、若Place p的标记含"abnormal"，且无前驱或无后继，标记删除
	 * 	4、若是初始Place、输入消息Place或有前驱的Place，尝试与后继合并；否则标记删除
	 * 	5、合并的前提：p的所有后继Transition都只有一个前驱和一个后继，且这些后继都指向同一个Place next，
	 * 	   next的前驱包含p的所有后继，且next未被标记删除
	 * 	6、若p的后继Transition中有Guard或value assignment，则不能合并
	 */
	private void simplifyFromPlace(Place p) {
		if (removePlaces.contains(p)) {		// 1、若Place p已被标记为待删除Place，立刻返回，在本轮删除时处理
			dealedPlaces.add(p);
			return;
		}

		// An orphan is not added to dealedPlaces; it is deleted at the end of the pass anyway.
		if(isOrphan(p)){					// 2、若Place p已孤立，删除该Place
			removePlaces.add(p);
			return;
		}

		// A null pre or post set counts as empty here.
		if (p.getMark() != null				// 3、abnormal标记且无前驱或无后继的Place
			&& p.getMark().contains("abnormal")
			&& (p.getPostTrans() == null
				|| p.getPostTrans().isEmpty()
				|| p.getPreTrans() == null
				|| p.getPreTrans().isEmpty())) {
			removePlaces.add(p);
			dealedPlaces.add(p);		// Place p已处理完毕，加入已处理List。后续在removeToBeRemoved()中删除
			return;
		}

		// The initial place is recognised by a mark made of "#", the net's main activity id and
		// "initial". A place that matches none of the three cases falls to the final else and is
		// removed.
		if((p.getMark() != null && p.getMark().equals("#"+net.getMainActId()+"initial"))			//若是初始Place、
				|| (p instanceof MsgPlace && ((MsgPlace) p).isInput())									//输入消息Place、
				||(p.getPreTrans() != null && !p.getPreTrans().isEmpty())) {							//或者有前驱的Place
			TransitionSet posts = p.getPostTrans();
			if(posts == null || posts.size() == 0){		// 无后继则不化简
				dealedPlaces.add(p);
				return;
			} else{
				Place next = null;
				boolean cansimp = true;
				HashSet<Place> nexts = new HashSet<Place>();
				// Example: in P1 -t1-> P2 -t2-> P3, t1 has only P1 before it and only P2 after it,
				// so nexts becomes {P2}. P2 is then folded into P1, P1 feeds t2 directly, and t1
				// and P2 are marked for removal.
				for(Transition post : posts){		// 5、只有当p所有后继都只有一个前驱和一个后继，并且这些后继指向同一个后继点next时，才能简化
					if(removeTransitions.contains(post)) continue;
					// Transitions already marked for removal are ignored. Any other transition
					// with more than one pre-place, or with other than exactly one post-place,
					// blocks the merge.
					if(post.getPrePlaces().size() != 1){        // 后继的前驱包含p，故前驱只能是p
						cansimp = false;
						break;
					}
					PlaceSet post2s = post.getPostPlaces();
					if(post2s == null || post2s.size() != 1){
						cansimp = false;
						break;
					} else{
						nexts.add(post2s.get(0));
					}
				}
				// If p's post-transitions lead to two different places, nexts has two entries and
				// p is left unchanged.
				if(cansimp && nexts.size() == 1){
					next = nexts.iterator().next();
					// next != p rules out a self-loop, and containsAll requires next's own pre-set
					// to list every transition in posts.
					if(next != p && next.getPreTrans().containsAll(posts) && !removePlaces.contains(next)){			// next的前驱包含p的所有后继，且next未被标记删除
						// 以下最终确定可以将 next 整合入p
						Place ending = next;
						boolean haveGuardAssign = false;
														// 6、p的后继中任何含guard/value assign的Transition都会阻碍简化
						for(Transition post : p.getPostTrans()){
							// Nothing copies a guard or assignment off the deleted transitions, so
							// any one of them keeps p unchanged.
							if(post.hasGuard() || post.hasValueAssignment()){
								haveGuardAssign = true;
								break;
							}
						}
						// The initial place is also never allowed to absorb a place whose mark
						// contains "exited".
						if(haveGuardAssign || (ending.getMark() != null && ending.getMark().contains("exited")
								&& p.getMark() != null && p.getMark().equals("#"+net.getMainActId()+"initial"))){
							dealedPlaces.add(p);
							return;
						}
						// 将ending合并到p
						for(Transition tran : ending.getPreTrans()){
							if(removeTransitions.contains(tran))
								continue;
							if(posts.contains(tran))		// p的后继Transition将被删除，跳过
								continue;
							p.addPreTransition(tran);
							tran.removePostPlace(ending);
							tran.addPostPlace(p);
						}
						// p takes ending's variable list and post set, so p's original posts
						// survive only in the local posts variable used below.
						p.setCurrentVariableList(ending.getCurrentVariableList());
						p.setPostTrans(ending.getPostTrans());
						for(Transition tran : ending.getPostTrans()){
							tran.removePrePlace(ending);
							tran.addPrePlace(p);
						}
						// BaseSet skips entries already present, so merging bases from the removed
						// transitions and from ending adds no duplicates.
						for(Transition post : posts){
							p.getBpelBases().addAll(post.getBpelBases());
						}
						p.getBpelBases().addAll(ending.getBpelBases());
						if (ending.getMark() != null && ending.getMark().contains("exited")) {
							p.setMark(ending.getMark());
						}
						removeTransitions.addAll(posts);				// 标记本次化简、待删除的p的所有原后继Transition
						dealedTransitions.addAll(posts);
						removePlaces.add(ending);								// 标记本次化简、待删除的ending
						dealedPlaces.add(ending);								// Place p的所有后继、后继的后继已处理，加入已处理List。
						dealedPlaces.add(p);
					} else {
						dealedPlaces.add(p);
					}
				} else{
					dealedPlaces.add(p);
				}
			}
		} else{
			// A place with no pre-transition that is neither the initial place nor an input
			// message place is removed.
			removePlaces.add(p);
			dealedPlaces.add(p);
		}
	}

	/**
	 * 【本轮循环未处理Transition】
	 * 化简Transition t：
	 * 	1、若Transition t孤立，标记删除
	 * 	2、若无前驱，删除，只有t一个前驱的后继Place也一并删除；若无后继，删除，并断开前驱Place与t的联系
	 * 	3、若无非消息型后继Place，则不化简
	 * 	4、合并的前提：t的所有非消息型后继Place都只有一个前驱和一个后继，且这些后继都指向同一个Transition next，
	 * 	   next的前驱包含这些Place，且next未被标记删除
	 * 	5、若next有guard，而t有value assignment或与输出Place关联，则不能简化
	 * 	6、若t与next都与消息Place关联，则不能简化
	 *  */
	private void simplifyFromTransition(Transition t){
		if(isOrphan(t)){			// 1、若Transition孤立，删除
			removeTransitions.add(t);
			dealedTransitions.add(t);
			return;
		}
		
		PlaceSet posts = t.getPostPlaces();
		PlaceSet nonMsgPosts = t.getNonMsgPostPlaces();
		if(t.getPrePlaces() == null || t.getPrePlaces().isEmpty()){			// 2、若无前驱，删除
			removeTransitions.add(t);
			// Example: if t has no pre-place and post place P has t as its only pre-transition, P
			// is removed too. A P with other pre-transitions is kept and only detached from t.
			for(Place post : posts){										// 后继Place只有t一个前驱时，该后继Place也加入删除集合
				if(post.getPreTrans() != null && post.getPreTrans().size() == 1){
					removePlaces.add(post);
					dealedPlaces.add(post);
				}
				post.removePreTransition(t);
			}
			dealedTransitions.add(t);									// 本次化简中，待删除的Transition已全部得到处理，标记为已处理
			return;
		}
		// A transition with pre-places but no post places is removed and detached from each
		// pre-place.
		if(posts == null || posts.size() == 0){								// 若Transition无后继，删除，并断开前驱Place与t的联系
				removeTransitions.add(t);
				for(Place pre : t.getPrePlaces()){
					pre.removePostTransition(t);
				}
				dealedTransitions.add(t);
				return;
		}
		// Message post places never take part in a merge and stay attached to t.
		if(nonMsgPosts == null || nonMsgPosts.size() == 0){					// 3、无非消息型后继Place，不化简
			dealedTransitions.add(t);
			return;
		}
		Transition next = null;
		boolean cansimp = true;
		HashSet<Transition> nexts = new HashSet<Transition>();
		// Mirrors the place case: each non-message post place must have t as its only
		// pre-transition and exactly one post-transition, and all of them must reach the same
		// next.
		for(Place post : nonMsgPosts){
			if(removePlaces.contains(post)) continue;
			if(post.getPreTrans().size() != 1){        // 其一：后继Place的前驱只能是t
				cansimp = false;
				break;
			}
			TransitionSet post2s = post.getPostTrans();
			if(post2s == null || post2s.size() != 1){
				cansimp = false;
				break;
			} else{
				nexts.add(post2s.get(0));
			}
		}
		if(cansimp && nexts.size() == 1){				// 其二：后继指向同一后继Transition
			next = nexts.iterator().next();
			if(next != t && next.getPrePlaces().containsAll(nonMsgPosts) && !removeTransitions.contains(next)){			// 4、next可以并入t的前提条件：
																												//	next的前驱包含t的所有非消息型后继Place
				if(next.hasGuard() && (t.hasValueAssignment() || t.isAssociatedWithOutputPlaces())){
					dealedTransitions.add(t);
					return;	
				}
				if (t.isAssociatedWithMsgPlaces() && next.isAssociatedWithMsgPlaces()){
					return; // t与next都与消息Place关联时不化简
				}
				// 以下最终确定next可以与t 融合，进行融合 以t为准
				for(Place place : next.getPrePlaces()){
					if(removePlaces.contains(place))
						continue;
					if(posts.contains(place)){		// t的后继Place不作为t的前驱
						continue;
					}
					t.addPrePlace(place);
					place.removePostTransition(next);
					place.addPostTransition(t);
				}
				ValueAssignmentList vas = next.getValueAssignmentList();
				if(vas != null){
					for(ValueAssignment va : vas){
						t.addValueAssignment(va.getFrom(), va.getTo());
					}
				}
				if(next.getGuard() != null){
					// Example: guards "x>0" on t and "y<3" on next give "( x>0) and (y<3)". t's
					// existing guard object is edited, not replaced.
					if(t.getGuard() == null){			// 假如t的Guard为空，则取next的Guard
						t.setGuard(next.getGuard());
					} else{								// 否则，表达式为and 起来，相当于取交集
						String exp = "( " + t.getGuard().getExpression() + ") and (" + next.getGuard().getExpression() + ")";
						t.getGuard().setExpression(exp);
					}
				}
				// Only the non-message post places are dropped, so t's message post places stay
				// beside the post places taken from next.
				t.getPostPlaces().removeAll(nonMsgPosts);
				t.getPostPlaces().addAll(next.getPostPlaces());
				for(Place place : next.getPostPlaces()){
					place.removePreTransition(next);
					place.addPreTransition(t);
				}
				// posts still includes message post places here, so their BPEL bases are gathered
				// as well.
				for(Place post : posts){
					t.getBpelBases().addAll(post.getBpelBases());
				}
				t.getBpelBases().addAll(next.getBpelBases());
				removeTransitions.add(next);                        // 标记本次化简、待删除的next
				dealedTransitions.add(next);
				removePlaces.addAll(nonMsgPosts);
				dealedPlaces.addAll(nonMsgPosts);				// Transition t所有后继非Message型Place已处理，加入已处理List
				dealedTransitions.add(t);
			}else{
				dealedTransitions.add(t);
			}
		} else{
			dealedTransitions.add(t);
		}
	}

	/**
	 * Returns true only when t has no value assignment and its guard is absent or its expression
	 * is null or empty.
	 */
	private boolean isReducable(Transition t){
		if(!t.hasValueAssignment() && (t.getGuard() == null || t.getGuard().getExpression() == null || t.getGuard().getExpression().equals(""))) {
			return true;
		}
		return false;
	}
	
	/**
	 * A place counts as orphaned when its pre and post transition sets are both null or empty.
	 */
	private boolean isOrphan(Place p){
		if((p.getPreTrans() != null && p.getPreTrans().size() != 0)
				|| (p.getPostTrans() != null && p.getPostTrans().size() != 0)){        		//前驱或后继不为0
			return false;
		}
		return true;
	}
	
	/**
	 * Same test for a transition, over its pre and post place sets.
	 */
	private boolean isOrphan(Transition t){
		if((t.getPrePlaces() != null && t.getPrePlaces().size() != 0)
				|| (t.getPostPlaces() != null && t.getPostPlaces().size() != 0)){        		//前驱或后继不为0
			return false;
		}
		return true;
	}

}
