/*
 * Checked exception for an unknown class name; getMessage returns the constructor's message
 * unchanged.
 */
package instrument.export.exception;

public class ClassNameNotFoundException extends Exception {
	private String message = "";
	public ClassNameNotFoundException(String message){
		this.message = message;
	}
	public String getMessage(){
		return message;
	}
}
