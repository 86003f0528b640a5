/*
 * Holds a match flag and begin and end trace positions, both -1 until set.
 */
package Verification;

public class Result {  
	public boolean isMatch;
	public int retBegin;
	public int retEnd;   
	
	public Result() {
		isMatch = false;
		retBegin = -1;
		retEnd = -1;
	}
}
