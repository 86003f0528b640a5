/*
 * Counts how many test cases covered one named simple path. The count starts at zero and is either
 * set outright or raised by one per call.
 */
package cn.edu.nju.seg.jasmine.adverifier;

public class SimplePathResult {

	private String pathName = null;
	private int _nCoveredTestCasesAmount = 0;

	public SimplePathResult(String tranName){
		pathName = tranName;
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
	public String getSimplePathName(){
		return pathName;
	}

	public static void main(String[] args)
	{

	}
}
