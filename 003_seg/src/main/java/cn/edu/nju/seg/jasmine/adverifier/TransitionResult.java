package cn.edu.nju.seg.jasmine.adverifier;

/**
 * to store the test result(i.e., coverage test cases) for
 * transitions in the statecharts
 */
public class TransitionResult {
	
	public TransitionResult(String tranName){
		this.tranName = tranName;
	}
	
	/**
	 * Overwrites the count; addCoverageTestCasesAmount adds one to it.
	 */
	public void setCoveredTestCaseAmount(int nAmount){
		this._nCoveredTestCasesAmount = nAmount;
	}
	
	public int getCoveredTestCasesAmount(){
		return this._nCoveredTestCasesAmount;
	}
	
	public void addCoverageTestCasesAmount(){
		this._nCoveredTestCasesAmount++;
	}
	
	public String getTransitionName(){
		return this.tranName;
	}
	
	/**
	 * Does nothing.
	 */
	public static void main(String[] args){
		
	}
	/** name of a transition */
	private String tranName = null;

	/** the number of test cases covering this transition */
	private int _nCoveredTestCasesAmount = 0;
}
