package cn.edu.nju.seg.sscc.petrinet;

public class Place extends PetriNode {
	
	private String mark = null;
	private CurrentVariableList cvl = new CurrentVariableList();
	private TransitionSet preTrans = new TransitionSet();
	private TransitionSet postTrans = new TransitionSet();

	public final static String MARK_INITIAL = "initial";
	public final static String MARK_FINAL = "final";
	public final static String MARK_EXITED = "exited";
	public final static String MARK_ABNORMAL = "abnormal";
	public final static String MARK_MEINITIAL = "me_initial";
	public final static String MARK_MEFINAL = "me_final";
	public final static String MARK_EHINITIAL = "eh_initial";
	public final static String MARK_EHFINAL = "eh_final";
	public final static String MARK_EHDISABLE = "eh_disable";
	
	public Place() {}
	
	/**
	 * Copies the mark and shares the variable list. Pre- and post-transition sets start empty, so
	 * arcs are not copied.
	 */
	public Place(Place p) {
		super(p);
		cvl = p.cvl;
		mark = p.mark;
	}
	
	/**
	 * add an pre-transition into this place
	 * @param tran
	 */
	public boolean addPreTransition(Transition tran) {
		return preTrans.add(tran);
	}
	
	/**
	 * add an post-transition in to this place
	 * @param tran
	 */
	public boolean addPostTransition(Transition tran) {
		return postTrans.add(tran);
	}
	
	/**
	 * remove an pre-transition from this place
	 * @param tran
	 * @return, remove success or not
	 */
	public boolean removePreTransition(Transition tran) {
		return preTrans.remove(tran);
	}
	
	/**
	 * remove a post-transition from this place
	 * @param tran
	 * @return, remove success or not
	 */
	public boolean removePostTransition(Transition tran) {
		return postTrans.remove(tran);
	}
	
	/**
	 * update the current variable list of this place
	 * by overwriting an existing varible with the specified value
	 * If no such a variable exists, then add this variable into this list
	 * @param vn: variable name
	 * @param val: value
	 */
	public void updateCurrentVariableList(String vn, String val) {
		cvl.update(vn, val);
	}
	
	/**
	 * update the current variable list of this place
	 * by overwriting an existing variable with the specified value
	 * The updating information is defined in value assignment declaration
	 * @param va
	 */
	public void updateCurrentVariableList(ValueAssignment va) {
		// update variable in current variable list
		cvl.update(va.getTo(), va.getFrom());
	}
	
	public String toString() {
		String res =  "PLACE (#" + id + "): " + label;
		if (mark != null)
			res += " (" + mark + ")";
		res += "\n";
		return res;
	}
	
	public String printOnlyID() {
		String res = "p" + id;
		return res;
	}

	public CurrentVariableList getCurrentVariableList() {
		return cvl;
	}

	public void setCurrentVariableList(CurrentVariableList cvl) {
		this.cvl = cvl;
	}

	public TransitionSet getPreTrans() {
		return preTrans;
	}

	/**
	 * The given set is stored as is, not copied.
	 */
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
