/*
 * Reduces a service net by merging simple place chains and transition chains and by dropping
 * disconnected or source-less nodes, repeating until a whole round changes nothing. simplify loops
 * over rounds. clearForSimp resets the per-round lists, then simplifyOnce runs a place pass and a
 * transition pass, each followed by removeToBeRemoved. The passes only rewire arcs and queue nodes
 * in removePlaces and removeTransitions. Actual deletion happens in removeToBeRemoved, which is
 * also the only code that sets hasChange. The dealed lists stop a node from being handled twice in
 * one pass.
 */
package cn.edu.nju.seg.basis.model;

import cn.edu.nju.seg.basis.servicenet.Place;
import cn.edu.nju.seg.basis.servicenet.PlaceSet;
import cn.edu.nju.seg.basis.servicenet.ServiceNet;
import cn.edu.nju.seg.basis.servicenet.Transition;
import cn.edu.nju.seg.basis.servicenet.TransitionSet;
import cn.edu.nju.seg.basis.servicenet.ValueAssignment;
import cn.edu.nju.seg.basis.servicenet.ValueAssignmentList;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * 简化网络的相关变量
 */
public class NetSimpData {
	/**
	 * 要简化的网络
	 */
	private ServiceNet net = null;
	
	/**
	 * 已处理过的库所列表
	 */
	private ArrayList<Place> dealedPlaces = new ArrayList<Place>();
	
	/**
	 * 要移除的库所
	 */
	private ArrayList<Place> removePlaces = new ArrayList<Place>();
	
	/**
	 * 已处理过的变迁列表
	 */
	private ArrayList<Transition> dealedTransitions = new ArrayList<Transition>();
	
	/**
	 * 要移除的变迁
	 */
	private ArrayList<Transition> removeTransitions = new ArrayList<Transition>();
	
	/**
	 * 简化网络时使用：若本回合有网络改变，则为true；否则为false
	 */
	private boolean hasChange = false;
	
	/**
	 * 构造方法
	 * @param pn ：要简化的本模块网
	 */
	public NetSimpData(ServiceNet pn) {
		// The net is changed in place, and simplify returns this same object.
		this.net = pn;
	}
	/**
	 * 简化本模块网
	 * @return 简化后的网
	 */
	public ServiceNet simplify() {
		/**
		 * 持续简化，直到前后两个网没有变化
		 */
		do {
			//1. 简化前的数据准备工作
			clearForSimp();
			//2. 一次简化
			net = simplifyOnce();
		} while (hasChange);
		
		// The loop ends only after a round queues nothing for removal. Every merge queues nodes,
		// so each successful merge forces at least one more round.
		return net;
	}

	/**
	 * 重置简化使用的数据
	 */
	private void clearForSimp() {
		// These lists hold state for one round only. hasChange must be reset here because it is
		// only ever set to true; left as it was, the do-while would never end.
		dealedPlaces.clear();
		removePlaces.clear();
		dealedTransitions.clear();
		removeTransitions.clear();
		
		hasChange = false;
	}

	/**
	 * 对当前网进行简化
	 * @return 简化后的网
	 */
	private ServiceNet simplifyOnce() {
		//1. 遍历所有的库所，进行简化
		Iterator<Place> pit = net.getPlaces().iterator();
		// The passes only queue places and do not delete them, so the place set is not resized
		// while it is iterated.
		while (pit.hasNext()) {
			Place place = pit.next();
			if (dealedPlaces.contains(place)) continue;
			//处理一个place
			simplifyFromPlace(place);
		}
		//移除所有可去除的库所与变迁
		removeToBeRemoved();
		//2. 遍历所有的变迁，简化
		Iterator<Transition> tit = net.getTransitions().iterator();
		// This pass runs after the queued places were deleted, so it sees the arcs as the place
		// pass rewired them.
		while (tit.hasNext()) {
			Transition tran = tit.next();
			if (dealedTransitions.contains(tran)) continue;
			//处理一个变迁
			simplifyFromTransition(tran);
		}
		
		//移除所有可去除的库所与变迁
		removeToBeRemoved();
		
		return net;
	}
	/**
	 * 移除所有要去除的库所与变迁
	 */
	private boolean removeToBeRemoved() {
		//有要去除的
		if (!removePlaces.isEmpty() 
				|| !removeTransitions.isEmpty()) hasChange = true;
		else return false;
		//移除所有要移除的库所
		Iterator<Place> pit = removePlaces.iterator();
		// With both queues empty the method returns false and hasChange is left untouched.
		// Otherwise each queued place leaves the net and is detached from its neighbours' arc
		// sets, while its own pre and post sets are left as they are.
		while(pit.hasNext()) {
			Place place = pit.next();			
			// Removing through the iterator empties the queue as it is consumed, so nothing is
			// processed again next time.
			pit.remove();
			net.getPlaces().remove(place);
			//将此库所的前变迁的指向去掉
			for (Transition pre : place.getPreTrans()) {
				pre.getPostPlaces().remove(place);
			}			
			//将此库所的后变迁的前面去掉
			for (Transition post : place.getPostTrans()) {
				post.getPrePlaces().remove(place);
			}
		}
		//移除所有要移除的变迁
		Iterator<Transition> tit = removeTransitions.iterator();
		// Queued transitions are detached from the post sets of their input places and the pre
		// sets of their output places.
		while (tit.hasNext()) {
			Transition transition = tit.next();
			tit.remove();
			net.getTransitions().remove(transition);
			//取消指向变迁的前库所
			for (Place pre : transition.getPrePlaces()) {
				pre.getPostTrans().remove(transition);
			}
			//取消变迁指向的后库所
			for (Place post : transition.getPostPlaces()) {
				post.getPreTrans().remove(transition);
			}
		}
		
		return true;
	}
	
	/**
	 * 化简网中的一个库所，并将该库所从图中去除
	 * <p>
	 * 处理结果：移除库所
	 * @param place
	 */
	private void simplifyFromPlace(Place place) {
		Place p = place;
		boolean cansimp;
		
		//A. 若该库所已确定进入删除队列，则只将其记录至已处理过的库所即可
		
		if (removePlaces.contains(p)) {
			// The place was already queued by an earlier merge, for example as the absorbed next
			// of another place, so it is only marked handled.
			dealedPlaces.add(p);
			return;
		}
		
		//B. 若此库所是孤儿库所，则可直接删除
		if (isOrphan(p)) {
			removePlaces.add(p);
			return;
		}
		
		//C. 若此库所是Exception则若前后有一个空，即可删去（保持原结构）
		if (p.getMark() != null
				&& net.getFinalMarking().findByLabel(p.getLabel()) == null
				&& p.getMark().contains("abnormal")
				&& (p.getPostTrans() == null || p.getPostTrans().isEmpty()
						|| p.getPreTrans() == null || p.getPreTrans().isEmpty())) {
			// Case C drops a place whose mark contains "abnormal", which is not in the final
			// marking, and which lacks inputs or outputs. One example is the "#"+ID+"abnormal"
			// place that afterGeneration adds.
			removePlaces.add(p);
			dealedPlaces.add(p);
			return;
		}
			
		//判断其是否可简化
		//D. 不是文件中的始位置,且前无节点，则可删除该结点		
		//这里在前后相同的前提下也会出现，因为是由变迁进行新建的place						
		if (!(p.getMark() != null 
				&& p.getMark().equals("#" + net.getMainActId() + "initial"))
				&& (p.getPreTrans() == null || p.getPreTrans().isEmpty())) {
			//del it
			removePlaces.add(p);
			// Case D: a place with no input transitions is dropped unless its mark is exactly
			// "#"+mainActId+"initial". For example, with main id 3 the place marked "#3initial" is
			// kept.
			dealedPlaces.add(p);
			return;
		}

		TransitionSet posts = p.getPostTrans();
		
		//E. 后无变迁
		if (posts == null || posts.size() == 0) {
			// A sink place with no output transitions is kept as it is.
			dealedPlaces.add(p);
			return;
		}
		
		//F. 后有变迁，看是否可简化
		//F1. 后变迁均为一一映射（即一个变迁的前面只有这一个place，后面只有一个place，且多个变迁的后面均为同一个place）
		Place next = null;
		// Case F1: every output transition not already queued must have p as its only input and
		// exactly one output place. Those output places are collected in nexts.
		cansimp = true;
		PlaceSet post2s;
		HashSet<Place> nexts = new HashSet<Place>();
		for (Transition post : posts) {
			//判断是否全是一一映射
			if (removeTransitions.contains(post)) continue;
			if (post.getPrePlaces().size() != 1) {
				cansimp = false;
				break;
			}
			post2s = post.getPostPlaces();
			if (post2s == null || post2s.size() != 1) {
				cansimp=false;
				break;
			}
			
			nexts.add(post2s.get(0));
		}
		
		//不是一一映射
		if (!cansimp || nexts.size() != 1) {
			// Merging needs one common successor. For p→t1→q and p→t2→r, nexts holds two places
			// and p is kept.
			dealedPlaces.add(p);
			return;
		}
			
		// A merge also requires next ≠ p (no p→t→p self-loop), all of posts among next's inputs,
		// and next not already queued.
		next = nexts.iterator().next();
		
		/*开始简化*/
		if (next != p && next.getPreTrans().containsAll(posts)
				&& !removePlaces.contains(next)) {
			/* 化简条件：
			 * p的所有后续的transition均没有guard或value assign(即简单的无条件转换)
			 */
			boolean haveGuardAssign=false;
			// If any of the output transitions has a guard or a value assignment, the merge is
			// blocked, because those transitions disappear in the merge.
			for (Transition post : p.getPostTrans()) {
				if (post.hasGuard() || post.hasValueAssignment()) {
					haveGuardAssign=true;
					break;
				}
			}
			if (haveGuardAssign) {
				//有guard，则不化简了
				dealedPlaces.add(p);
				return;
			}
			/*进行化简*/
			//1. 将化简后的place的前变迁指向原place
			for (Transition tran : next.getPreTrans()) {
				// Every other input transition of next is redirected to p. The transitions being
				// merged away and transitions already queued are skipped.
				if (removeTransitions.contains(tran)
						|| posts.contains(tran)) continue;
				p.addPreTransition(tran);
				tran.removePostPlace(next);
				tran.addPostPlace(p);
			}
			//2. 将化简后的place与原place后变迁连接
			p.setCurrentVariableList(next.getCurrentVariableList());
			p.setPostTrans(next.getPostTrans());
			for (Transition tran : next.getPostTrans()) {
				tran.removePrePlace(next);
				tran.addPrePlace(p);
			}
			
			//3. 合并前后的变迁的BPELBase为p的的BPELBase
			for (Transition post : posts) {
				// The BPEL bases of the removed transitions and of next are accumulated on p, so p
				// still maps to every source element it replaced.
				p.getBpelBases().addAll(post.getBpelBases());
			}
			p.getBpelBases().addAll(next.getBpelBases());
			
			//若后库所带有exited标记，则将其标记转给p
			if (next.getMark() != null
					&& next.getMark().contains("exited")) {
				// An "exited" mark on next is carried over to p.
				p.setMark(next.getMark());
			}
			
			//制定final marking
			if (net.getFinalMarking().findByLabel(next.getLabel()) != null) {
				// If next was a final place, p replaces it in the final marking.
				net.getFinalMarking().remove(
						net.getFinalMarking().findByLabel(next.getLabel()));
				net.getFinalMarking().add(p);
			}
			
			//4. 完成简化
			//向移除列表中添加本简化中移除的元素
			removeTransitions.addAll(posts);
			//同时也要加入已处理过的变迁列表
			dealedTransitions.addAll(posts);			
			//去除变迁后，这些变迁后的place变成孤立place，故此处也直接对孤立place进行删除
			removePlaces.add(next);
			//同时也要加入已处理过的列表
			dealedPlaces.add(next);
			//将此place加入已处理过的列表
			dealedPlaces.add(p);
		} else {
			//F2. 在F1条件下，后place的前变迁列表不是后变迁列表的超集
			//将此place加入处理过的列表，不作任何部分化简动作
			dealedPlaces.add(p);
		}
	}

	/**
	 * 化简网中的一个变迁，并将该变迁从图中去除
	 * @param t
	 */
	private void simplifyFromTransition(Transition t) {
		Transition tran = t;
		Transition next;
		
		//如果是孤立的变迁，则可以直接删除
		if (isOrphan(tran)) {
			// A transition with no input and no output places is dropped.
			removeTransitions.add(tran);
			dealedTransitions.add(tran);
			return;
		}
		
		PlaceSet posts = tran.getPostPlaces();
		//如果是前无库所的话，可以将后面的库所全删除，如果后面的库所也无前变迁，则一并去除
		if (tran.getPrePlaces() == null || tran.getPrePlaces().isEmpty()) {
			// A transition with no input places is dropped. Each output place whose only input is
			// this transition is queued too, and the transition is detached from the inputs of
			// every output place.
			removeTransitions.add(tran);
			for (Place post : posts) {
				if (post.getPreTrans() != null && post.getPreTrans().size() == 1) {
					removePlaces.add(post);
					dealedPlaces.add(post);
				}
				post.removePreTransition(tran);
			}
			
			dealedTransitions.add(tran);
			return;
		}
		
		//如果是后无库所，可以将前面的库所全删除
		boolean cansimp = true;
		if (posts == null || posts.size() == 0) {
			// A transition with no output places is dropped and detached from its input places.
			// The input places themselves stay in the net.
			removeTransitions.add(tran);
			for (Place pre : tran.getPrePlaces()) {
				pre.removePostTransition(tran);
			}
			
			dealedTransitions.add(tran);
			return;
		}
		
		//F. 后有库所，看是否可化简
		//F1. 后库所均为一一映射（即一个库所的前面只有这一个变迁，后面只有一个变迁，且多个库所的后面均为同一个变迁）
		cansimp = true;
		TransitionSet post2s;
		HashSet<Transition> nexts = new HashSet<Transition>();
		for (Place post : posts) {
			//判断是否全是一一映射
			if (removePlaces.contains(post)) continue;
			if (post.getPreTrans().size() != 1) {
				cansimp = false;
				break;
			}
			post2s = post.getPostTrans();
			if (post2s == null || post2s.size() != 1) {
				cansimp = false;
				break;
			}
			nexts.add(post2s.get(0));
		}
		
		//不是一一映射
		if (!cansimp || nexts.size() != 1) {
			//只记录下处理过即可
			dealedTransitions.add(tran);
			// There are mixed successors or more than one successor, so tran is kept.
			return;
		}
		
		next = null;
		//not isolated Place ! 有映射
		//            p1  p2         p3   p4
		//from dealed  O   O   to next O    O    top
		//		    \  /  \      /   |   /
		//		 *->   tran  ->next tran  ->final place
		//             /  \   /       |  \
		//		    posts  next.posts  tran 
		//                                o
		//if have next place, means have only 1 next trans, that's next
		//因为tran跳过了后库所直接与后面的库所的后面的变迁相连，故这里跳过了使用后库所的guard等进行赋值的可能
		next = nexts.iterator().next();
		
		if (next != tran && next.getPrePlaces().containsAll(posts)
				&& !removeTransitions.contains(next)) {
			/* 化简：
			 * next为tran的后循环，且next为无guard的非外部事件接收(send,receive,where),
			 * 			则将next的前后置libraray及本体都跳过不要了
			 * 合并：
			 * 			next为tran的后循环,且tran与next都有外部事件(send,receive,where)，则合并成一个变迁
			 * 			两个变迁的guard不用处理,只需将后面保留的变迁的guard作为其guard
			 * 不简化：
			 * 			next为tran的后循环，且next有guard或tran有值赋值，则不做任何处理
			 */
			if (next.hasGuard() 
					&& (t.hasValueAssignment() || t.isAssociatingSendEvent())) {
				// If next has a guard while tran assigns values or is tied to a send event, the
				// pair is left unmerged.
				dealedTransitions.add(tran);
				return;
			}
			//tran 与 next 都有外部交互时，不做化简
			if (t.isAssociatingEvent()
					&& next.isAssociatingEvent()) {
				//没有规则，不做任何处理
				return;
			}
			//如果next变迁为一ARM的终态,且该ARM的始状态没有被移除,则不能简化
			int postfinal=-1;
			// If any of tran's output places is in the final marking, the merge would delete it,
			// so tran is kept.
			for (int i=0; i< posts.size(); i++) {
				Place post = posts.get(i);
				if (net.getFinalMarking()
						.findByLabel(post.getLabel())!=null) {
					postfinal = i;
					break;
				}
			}
			if (postfinal != -1) {
				//此即为一ARM的终状态
				dealedTransitions.add(tran);
				return;
			}
			//进行化简
			//1. 拆掉tran与next的后前变迁关系,改成tran直接连接next库所
			for (Place place : next.getPrePlaces()) {
				// Every other input place of next now feeds tran. tran's own output places and
				// places already queued are skipped.
				if (removePlaces.contains(place)
						|| posts.contains(place)) continue;
				tran.addPrePlace(place);				
				place.removePostTransition(next);
				place.addPostTransition(tran);
			}
			
			//2. 将tran的value assignment和guard扩展成和next的一样的，以加入到tran里
			ValueAssignmentList vas = next.getValueAssignmentList();
			// next's value assignments are appended to tran's. Two guards are joined by
			// conjunction: "x>0" and "y<1" become "( x>0) and (y<1)".
			if (vas != null) {
				for (ValueAssignment va : vas) {
					tran.addValueAssignment(va.getFrom(), va.getTo());
				}
			}
			if (next.getGuard() != null) {
				if (tran.getGuard() == null) {
					tran.setGuard(next.getGuard());
				} else {
					String exp = "( " + tran.getGuard().getExpression()
							+ ") and ("
							+ next.getGuard().getExpression() + ")";
					tran.getGuard().setExpression(exp);
				}
			}
			
			//3. 将tran的所有后库所变为next的所有后库所，
			//3. 合并两个变迁的bpelBase
			//4. 使next的所有后库所的前transition使用tran
			ArrayList<Place> oldPosts = new ArrayList<Place>(posts);
			// posts is the same set object as tran's output set, so the copy taken above is
			// needed. After this removeAll, posts is empty and oldPosts is what gets queued.
			tran.getPostPlaces().removeAll(posts);
			tran.getPostPlaces().addAll(next.getPostPlaces());
			// next's output places now take tran as their input in place of next.
			for (Place place : next.getPostPlaces()) {
				place.removePreTransition(next);
				place.addPreTransition(tran);
			}
			for (Place post : oldPosts) {
				tran.getBpelBases().addAll(post.getBpelBases());
			}
			tran.getBpelBases().addAll(next.getBpelBases());
			
			//向操作集加入需移除的节点			
			removeTransitions.add(next);
			//记录处理过的变迁
			dealedTransitions.add(next);
			//去除变迁后，与变迁相连的place也要被取消掉
			removePlaces.addAll(oldPosts);
			//将这些去除的place标记为处理过的libraray
			dealedPlaces.addAll(oldPosts);
			//将处理过程中结构发生变化的tran加入处理列表中
			dealedTransitions.add(tran);
		} else {
			//F2. 在F1条件下，next的前库所不包含tran的全部后库所
			//简化失败，也要表示此tran已经被处理过了
			dealedTransitions.add(tran);
		}
	}
	
	/**
	 * 判断place是不是孤儿place，即其前后均没有变迁
	 * @param p ：被待判断的place
	 * @return 如为孤儿place，则为true，否则为false
	 */
	private boolean isOrphan(Place p) {
		
		// A place counts as an orphan only when both its pre and post transition sets are null or
		// empty.
		if ( p.getPreTrans() == null || p.getPreTrans().size() == 0) {
			//前面无变迁
			if ( p.getPostTrans() == null || p.getPostTrans().size() == 0) {
				//后面无变迁,则为孤儿place
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 判断transition是不是可简化(or orphan),即
	 * <p>
	 * 其没有数据变换，也没有guard
	 * @param t ：被待判断的transition
	 * @return 为可简化变迁则为TRUE，不可简化则为FALSE
	 */
	private boolean isReducable(Transition t) {
		
		// A guard blocks reduction only when its expression is non-null and non-empty.
		if (t.hasValueAssignment() || 
				(t.getGuard()!=null 
				&& t.getGuard().getExpression()!=null 
				&& !t.getGuard().getExpression().equals(""))) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * 判断transition是不是孤儿变迁,即其前后均没有库所
	 * <p>
	 * @param t ：被待判断的transition
	 * @return 为孤儿变迁则为TRUE，否则为FALSE
	 */
	private boolean isOrphan(Transition t) {
	
		// A transition counts as an orphan when both its pre and post place sets are null or
		// empty.
		if ((t.getPrePlaces() == null || t.getPrePlaces().size() == 0)
				&& (t.getPostPlaces() == null || t.getPostPlaces().size() == 0)) {			
			return true;
		} else {
			return false;
		}
	}
}
