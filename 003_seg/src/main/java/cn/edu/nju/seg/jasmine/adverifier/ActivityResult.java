/*
 * Counts how many test cases covered one named activity. The count starts at zero and is either
 * set outright or raised by one per call.
 */
package cn.edu.nju.seg.jasmine.adverifier;

public class ActivityResult {

	private String activityName = null;
	private int _nCoveredTestCasesAmount = 0;

	public ActivityResult(String activityName){
		this.activityName = activityName;
	}

	public void setCoveredTestCaseAmount(int n){
		_nCoveredTestCasesAmount = n;
	}

	public int getCoveredTestCasesAmount(){
		return _nCoveredTestCasesAmount;
	}

	public void addCoveredTestCasesAmount(){
		_nCoveredTestCasesAmount += 1;
	}
	public String getActivityName(){
		return activityName;
	}

	public static void main(String[] args)
	{

	}
}
