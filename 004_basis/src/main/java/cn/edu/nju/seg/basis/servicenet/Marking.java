/*
 * Represents a marking as the places that hold a token and computes which transitions can fire
 * from it. Firing never changes this marking: it copies it, removes the transition's pre-places
 * and adds its post-places. The copy holds the same Place objects, and removeAll matches them by
 * equals, which neither Place nor PetriNode overrides.
 */
package cn.edu.nju.seg.basis.servicenet;

public class Marking extends PlaceSet {

    private static final long serialVersionUID = 1L;

    public Marking() {}

    public Marking(Marking mu) {
        this.addAll(mu);
    }

    /**
     * 列出当前引发
     * 
     * @return
     */
    public TransitionSet enabeledTransitions() {
        TransitionSet ts = new TransitionSet();
        // Only transitions leaving a marked place are considered as candidates.
        for (Place place : this) {
            if(place.getPostTrans() == null || place.getPostTrans().isEmpty())
                continue;
            for (Transition post : place.getPostTrans()) {
                if(isEnabeledHere(post)) {
                    ts.add(post);
                }
            }
        }
        return ts;
    }

    /**
     * 判断是否引发该Transition
     * 
     * @param tran
     * @return
     */
    private boolean isEnabeledHere(Transition tran) {
        return tran.isEnabledAt(this);
    }

    /**
     * 引发某一个Transition
     * 
     * @param tEnabel
     * @return
     */
    public Marking fire(Transition tEnabel) {
        if(!isEnabeledHere(tEnabel))
            return null;

        // For example with marking {p1, p2} and a transition with pre {p1} and post {p3}, the
        // result is {p2, p3}.
        Marking mu = new Marking(this);
        PlaceSet pres = tEnabel.getPrePlaces();
        PlaceSet posts = tEnabel.getPostPlaces();
        mu.removeAll(pres);
        mu.addAll(posts);
        return mu;
    }

    /**
     * 引发多个Transitions
     * 
     * @param ts
     * @return
     */
    public Marking fire(TransitionSet ts) {
        // Each transition is tested against this starting marking, not the running result, and a
        // single disabled transition makes the whole result null.
        Marking mu = new Marking(this);
        for (Transition t : ts) {
            if(!isEnabeledHere(t))
                return null;
            PlaceSet pres = t.getPrePlaces();
            PlaceSet posts = t.getPostPlaces();
            mu.removeAll(pres);
            mu.addAll(posts);
        }
        return mu;
    }

    public String toString() {
        String res = "\u03BC: { ";
        for (Place place : this) {
            res += "Place#" + place.getID();
            // indexOf returns the first equal element, so the closing brace follows only the
            // element at the last index.
            if(indexOf(place) != this.size() - 1)
                res += ", ";
            else
                res += " }";
        }
        // An empty marking gets its closing brace here because the loop never runs.
        if(this.isEmpty())
            res += " }";
        return res;
    }

    public String printOnlyIDs() {
        String res = "\u03BC: { ";
        int cnt = 0;
        for (Place place : this) {
            res += place.printOnlyID();
            cnt++;
            if(cnt < this.size())
                res += ", ";
        }
        res += " }";
        return res;
    }

    public boolean equals(Marking mu) {
        // Resolves to PlaceSet.equals(PlaceSet) as the more specific overload, so markings match
        // by label regardless of order.
        return super.equals(mu);
    }

}
