/*
 * A Petri net place carrying an optional mark, its own variable list and the transitions entering
 * and leaving it. Marking reads postTrans to find candidate transitions. The copy constructor
 * shares the label, id, BPEL bases and variable list, but the copy starts with empty transition
 * sets because the field initializers run before the constructor body.
 */
package cn.edu.nju.seg.basis.servicenet;

public class Place extends PetriNode {

    /**
     * Stays null for ordinary places; PlaceSet.findByMark looks places up by it, and the MARK_
     * constants name its known values.
     */
    private String mark = null;

    /**
     * Container of variables in the place
     */
    private CurrentVariableList cvl = new CurrentVariableList();

    private TransitionSet preTrans = new TransitionSet();

    private TransitionSet postTrans = new TransitionSet();

    public static final String MARK_INITIAL = "initial";

    public static final String MARK_FINAL = "final";

    public static final String MARK_EXITED = "exited";

    public static final String MARK_ABNORMAL = "abnormal";

    public static final String MARK_MEINITIAL = "me_initial";

    public static final String MARK_MEFINAL = "me_final";

    public static final String MARK_EHINITIAL = "eh_initial";

    public static final String MARK_EHFINAL = "eh_final";

    public static final String MARK_EHDISABLE = "eh_disable";

    public Place() {}

    public Place(Place p) {
        super(p);
        // The same list object is shared, so updating a variable in the copy changes it in the
        // source place too.
        this.cvl = p.cvl;
        this.mark = p.mark;
    }

    /**
     * Only this place's side of the arc is recorded; nothing here updates the transition.
     */
    public boolean addPreTransition(Transition tran) {
        return preTrans.add(tran);
    }

    public boolean addPostTransition(Transition tran) {
        return postTrans.add(tran);
    }

    public boolean removePreTransition(Transition tran) {
        return preTrans.remove(tran);
    }

    public boolean removePostTransition(Transition tran) {
        return postTrans.remove(tran);
    }

    /**
     * 更新place中CurrentVariableList的值
     * 
     * @param vn
     * @param val
     */
    public void updateCurrentVariableList(String vn, String val) {
        // Throws IllegalArgumentException if vn is not in cvl, through CurrentVariableList.update.
        cvl.update(vn, val);
    }

    /**
     * 更新place中CurrentVariableList的值
     * 
     * @param va
     */
    public void updateCurrentVariableList(ValueAssignment va) {
        // getTo is used as the variable name and getFrom as the new value.
        cvl.update(va.getTo(), va.getFrom());
    }

    public String toString() {
        // Ends with a newline so PlaceSet.toString prints one place per line.
        String res = "PLACE (#" + id + "): " + label;
        if(mark != null)
            res += " (" + mark + ")";
        res += "\n";
        return res;
    }

    public String printOnlyID() {
        // For example id 7 gives "p7".
        String res = "p" + id;
        return res;
    }

    public CurrentVariableList getCurrentVariableList() {
        return cvl;
    }

    public void setCurrentVariableList(CurrentVariableList cvl) {
        // Stores the given list itself, so later changes made by the caller show up in this place.
        this.cvl = cvl;
    }

    public TransitionSet getPreTrans() {
        return preTrans;
    }

    public void setPreTrans(TransitionSet preTrans) {
        this.preTrans = preTrans;
    }

    public TransitionSet getPostTrans() {
        return postTrans;
    }

    public void setPostTrans(TransitionSet postTrans) {
        this.postTrans = postTrans;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

}
