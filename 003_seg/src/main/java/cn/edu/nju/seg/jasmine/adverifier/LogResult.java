/*
 * Records the outcome for one log: its messages, whether it passed (false until set), and the
 * covered path number. That number starts at -1, the same value verify returns when no path
 * matches.
 */
package cn.edu.nju.seg.jasmine.adverifier;

public class LogResult {
	private String[] _logMsgs = null;
	private boolean _isPass = false;
	private int _nCoveredSimplePathNumber = -1;

	public LogResult(String[] log){
		_logMsgs = log;
	}

	public String[] getLog(){
		return _logMsgs;
	}

	public boolean getIsPass(){
		return _isPass;
	}

	public void setIsPass(boolean bFlag){
		_isPass = bFlag;
	}

	public int getCoveredSimplePathNumber(){
		return _nCoveredSimplePathNumber;
	}

	public void setCoverdSimplePathNumber(int nPathNumber){
		_nCoveredSimplePathNumber = nPathNumber;
	}

	public static void main(String[] args)
	{

	}
}
