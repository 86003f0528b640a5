/*
 * Reduces a service net in place by removing orphan, unreachable or dangling nodes and by merging
 * simple chains. A place to silent transition to place chain folds into the first place, and a
 * transition to place to transition chain folds into the first transition. Each pass scans all
 * places, then all transitions, and records nodes in the handled and removal lists.
 * removeToBeRemoved then deletes the recorded nodes and their arcs. simplify repeats passes until
 * one removes nothing, so a long chain shrinks by one merge per node per pass.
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

public class NetSimp {
    private ServiceNet net = null;

    // transform and remove
    private ArrayList<Place> dealedPlaces = new ArrayList<Place>();
    /**
     * Places deleted from the net at the end of the pass, together with every arc that touches
     * them.
     */
    private ArrayList<Place> removePlaces = new ArrayList<Place>();
    private ArrayList<Transition> dealedTransitions = new ArrayList<Transition>();
    private ArrayList<Transition> removeTransitions = new ArrayList<Transition>();
    /**
     * Set only by removeToBeRemoved; a pass that deletes nothing ends the simplify loop.
     */
    private boolean hasChange = false;

    public NetSimp(ServiceNet pn) {
        this.net = pn;
    }

    public ServiceNet simplify() {

        do {
            // The lists are emptied at the start of every pass, so decisions never carry over to
            // the next pass.
            clearForSimp();
            net = simplifyOnce();
        } while (hasChange);
        return net;

    }

    private void clearForSimp() {

        dealedPlaces.clear();
        removePlaces.clear();
        dealedTransitions.clear();
        removeTransitions.clear();
        hasChange = false;
    }

    private ServiceNet simplifyOnce() {

        // Places are handled before transitions, so the transition scan can see which places were
        // scheduled for removal and drop transitions that depend on them.
        Iterator<Place> pit = net.getPlaces().iterator();
        while (pit.hasNext()) {
            Place place = pit.next();
            if (!dealedPlaces.contains(place))
                simplifyFromPlace(place);
        }

        Iterator<Transition> tit = net.getTransitions().iterator();
        while (tit.hasNext()) {
            Transition tran = tit.next();
            // Transitions already scheduled by a place merge, for example dropped silent
            // transitions, are not examined again.
            if (!dealedTransitions.contains(tran)
                    && !removeTransitions.contains(tran))
                simplifyFromTransition(tran);
        }

        removeToBeRemoved();
        return net;
    }

    /**
     * Returns false and leaves hasChange false when nothing was scheduled; otherwise it removes
     * each node from the net and from the arc sets of its neighbours.
     */
    private boolean removeToBeRemoved() {
        if (removePlaces.isEmpty() && removeTransitions.isEmpty())
            return false;
        hasChange = true;

        Iterator<Place> pit = removePlaces.iterator();
        while (pit.hasNext()) {
            Place place = pit.next();
            pit.remove();
            net.getPlaces().remove(place);
            // Unlinks the place from surviving transitions so they no longer refer to a deleted
            // node.
            for (Transition pre : place.getPreTrans())
                pre.getPostPlaces().remove(place);
            for (Transition post : place.getPostTrans())
                post.getPrePlaces().remove(place);

        }

        Iterator<Transition> tit = removeTransitions.iterator();
        while (tit.hasNext()) {
            Transition transition = tit.next();
            tit.remove();
            net.getTransitions().remove(transition);
            for (Place pre : transition.getPrePlaces())
                pre.getPostTrans().remove(transition);
            for (Place post : transition.getPostPlaces())
                post.getPreTrans().remove(transition);

        }

        return true;
    }

    private void simplifyFromPlace(Place p) {
        // The place was already absorbed as another place's successor earlier in this pass.
        if (removePlaces.contains(p)) {
            dealedPlaces.add(p);
            return;
        }
        // orphan place
        if (isOrphan(p)) {
            removePlaces.add(p);
            return;
        }

        // abnormal place
        if (p.getMark() != null
                && net.getFinalMarking().findByLabel(p.getLabel()) == null)
            if (p.getMark().contains("abnormal")) {
                if (p.getPostTrans() == null || p.getPostTrans().isEmpty()
                        || p.getPreTrans() == null || p.getPreTrans().isEmpty()) {
                    removePlaces.add(p);
                    dealedPlaces.add(p);
                    return;
                }
            }

        // Because && binds tighter than ||, a place is kept for merging when it is the main
        // activity's initial place, for example "#3initial" for id 3, or when it has any incoming
        // transition; every other place is removed in the else branch.
        if (p.getMark() != null
                && p.getMark().equals(
                        "#" + net.getMainActId() + "initial")
                || (p.getPreTrans() != null && !p.getPreTrans().isEmpty())) {
            TransitionSet posts = p.getPostTrans();

            // if no postset
            if (posts == null || posts.size() == 0) {
                dealedPlaces.add(p);
                return;
            }

            // test if can be simplified
            Place next = null;
            boolean cansimp = true;
            HashSet<Place> nexts = new HashSet<Place>();
            for (Transition post : posts) {
                if (removeTransitions.contains(post))
                    continue;
                if (post.getPrePlaces().size() != 1) {
                    cansimp = false;
                    break;
                }
                PlaceSet post2s = post.getPostPlaces();
                if (post2s == null || post2s.size() != 1) {
                    cansimp = false;
                    break;
                }
                nexts.add(post2s.get(0));
            }
            if (!cansimp || nexts.size() != 1) {
                dealedPlaces.add(p);
                return;
            }
            next = nexts.iterator().next();
            // Rejects self-loops, a successor that is also fed by transitions outside p's post
            // set, and a successor already scheduled for removal.
            if (next == p || !next.getPreTrans().containsAll(posts)
                    || removePlaces.contains(next)) {
                dealedPlaces.add(p);
                return;
            }

            // if double event transitions
            TransitionSet nonEpsilonPosts = new TransitionSet();
            for (Transition post : posts)
                if (post.getEvent() != null)
                    nonEpsilonPosts.add(post);
            if (nonEpsilonPosts.size() == posts.size()) {
                dealedPlaces.add(p);
                return;
            }
            if (nonEpsilonPosts.size() > 0) {
                p.setPostTrans(nonEpsilonPosts);
                for (Transition post : posts)
                    if (!nonEpsilonPosts.contains(post)
                            && !removeTransitions.contains(post))
                        removeTransitions.add(post);
                dealedPlaces.add(p);
                return;
            }

            // ---- co implement simp ---------------------------------

            // adjust from_to
            for (Transition tran : next.getPreTrans()) {
                if (!removeTransitions.contains(tran) && !posts.contains(tran)) {
                    p.addPreTransition(tran);
                    tran.removePostPlace(next);
                    tran.addPostPlace(p);
                }
            }

            // adjust current variable list
            p.setCurrentVariableList(next.getCurrentVariableList());

            // adjust to_from
            for (Transition tran : next.getPostTrans()) {
                tran.removePrePlace(next);
                tran.addPrePlace(p);
            }
            p.setPostTrans(next.getPostTrans());

            // --- COPY MESSAGE *BPELBASE* ---
            for (Transition post : posts)
                p.getBpelBases().addAll(post.getBpelBases());
            p.getBpelBases().addAll(next.getBpelBases());
            if (next.getMark() != null && next.getMark().contains("exited"))
                p.setMark(next.getMark());

            // If next was final, p takes its place in the final marking so the set of final places
            // keeps the same size.
            if (net.getFinalMarking().findByLabel(next.getLabel()) != null) {
                net.getFinalMarking().remove(
                        net.getFinalMarking().findByLabel(next.getLabel()));

                net.getFinalMarking().add(p);
            }

            // The silent transitions and next go in one step; p is marked handled, so a longer
            // chain continues in the next pass.
            removeTransitions.addAll(posts);
            dealedTransitions.addAll(posts);
            removePlaces.add(next);
            dealedPlaces.add(next);
            dealedPlaces.add(p);
            return;

        } else {
            removePlaces.add(p);
            dealedPlaces.add(p);
        }

    }

    /**
     * True only when the transition has no value assignment and its guard expression is absent or
     * empty.
     */
    private boolean isReducable(Transition t) {
        if (t.hasValueAssignment()
                || (t.getGuard() != null && t.getGuard().getExpression() != null && !t
                        .getGuard().getExpression().equals("")))
            return false;
        return true;
    }

    private void simplifyFromTransition(Transition t) {

        // if orphan transition
        if (isOrphan(t)) {
            removeTransitions.add(t);
            dealedTransitions.add(t);
            return;
        }

        // A transition consuming from a place scheduled for removal is removed with it.
        for (Place prep : t.getPrePlaces()) {
            if (removePlaces.contains(prep)) {
                removeTransitions.add(t);
                dealedTransitions.add(t);
                return;
            }
        }
        PlaceSet posts = t.getPostPlaces();

        // no pre
        if (t.getPrePlaces() == null || t.getPrePlaces().isEmpty()) {
            removeTransitions.add(t);
            for (Place post : posts) {
                if ((post.getPreTrans() != null && post.getPreTrans().size() == 1)) {
                    removePlaces.add(post);
                    dealedPlaces.add(post);
                }
                post.removePreTransition(t);
            }
            dealedTransitions.add(t);
            return;
        }

        // no post
        if (posts == null || posts.size() == 0) {
            removeTransitions.add(t);

            for (Place pre : t.getPrePlaces())
                pre.removePostTransition(t);

            dealedTransitions.add(t);
            return;
        }

        // determine if can simp
        Transition next = null;
        boolean cansimp = true;
        HashSet<Transition> nexts = new HashSet<Transition>();
        for (Place post : posts) {
            if (removePlaces.contains(post))
                continue;
            if (post.getPreTrans().size() != 1) {
                cansimp = false;
                break;
            }
            TransitionSet post2s = post.getPostTrans();
            if (post.getPostTrans() == null || post2s.size() != 1) {
                cansimp = false;
                break;
            }
            nexts.add(post2s.get(0));
        }
        if (!cansimp || nexts.size() != 1) {
            dealedTransitions.add(t);
            return;
        }
        next = nexts.iterator().next();
        if (next == t || !next.getPrePlaces().containsAll(posts)
                || removeTransitions.contains(next)) {
            dealedTransitions.add(t);
            return;
        }

        // co implement simp: no merge joins two events, or puts next's other inputs in front of t's event
        boolean otherInputs = false;
        for (Place place : next.getPrePlaces())
            otherInputs |= !removePlaces.contains(place) && !posts.contains(place);
        if (t.isAssociatingEvent() && (next.isAssociatingEvent() || otherInputs)) {
            dealedTransitions.add(t);
            return;
        }
        // next's guard must not be evaluated before t's assignments in a merged transition
        if (t.hasValueAssignment() && next.hasGuard()) {
            dealedTransitions.add(t);
            return;
        }

        // Check post places for final places
        int postfinal = -1;
        for (int i = 0; i < posts.size(); i++) {
            Place post = posts.get(i);
            if (net.getFinalMarking().findByLabel(post.getLabel()) != null) {
                postfinal = i;
                break;
            }
        }
        if (postfinal != -1) {
            dealedTransitions.add(t);
            return;
        }

        // adjust event
        if (!t.isAssociatingEvent() && next.isAssociatingEvent()) {
            t.setEvent(next.getEvent());
            next.setEvent(null);
        }

        // adjust from_to //eliminate redundant
        for (Place place : next.getPrePlaces()) {
            if (!removePlaces.contains(place) && !posts.contains(place)) {
                t.addPrePlace(place);
                place.removePostTransition(next);
                place.addPostTransition(t);
            }
        }

        // adjust var_assign
        ValueAssignmentList vas = next.getValueAssignmentList();
        if (vas != null)
            for (ValueAssignment va : vas) {
                t.addValueAssignment(va.getFrom(), va.getTo());
            }

        // adjust guard
        if (next.getGuard() != null) {
            if (t.getGuard() == null)
                t.setGuard(next.getGuard());
            else {
                String exp = "( " + t.getGuard().getExpression()
                        + ") and (" + next.getGuard().getExpression() + ")";
                t.getGuard().setExpression(exp);

            }
        }

        // adjust to_from
        for (Place place : next.getPostPlaces()) {
            place.removePreTransition(next);
            place.addPreTransition(t);
        }

        // --- COPY MESSAGE *BPELBASE* ---
        for (Place post : posts)
            t.getBpelBases().addAll(post.getBpelBases());
        t.getBpelBases().addAll(next.getBpelBases());
        // t now produces directly into next's outputs; next and the intermediate places are
        // scheduled for removal.
        t.setPostPlaces(next.getPostPlaces());
        removeTransitions.add(next);
        dealedTransitions.add(next);
        removePlaces.addAll(posts);
        dealedPlaces.addAll(posts);
        dealedTransitions.add(t);

    }

    /**
     * An orphan has no arcs in either direction; a null arc set counts as empty.
     */
    private boolean isOrphan(Place p) {
        if ((p.getPreTrans() == null || p.getPreTrans().size() == 0)
                && (p.getPostTrans() == null || p.getPostTrans().size() == 0))
            return true;
        return false;
    }

    private boolean isOrphan(Transition t) {
        if ((t.getPrePlaces() == null || t.getPrePlaces().size() == 0)
                && (t.getPostPlaces() == null || t.getPostPlaces().size() == 0))
            return true;
        return false;
    }
}
