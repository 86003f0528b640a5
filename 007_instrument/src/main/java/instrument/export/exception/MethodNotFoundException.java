/*
 * Checked exception for an unknown method name; getMessage returns the stored message.
 */
package instrument.export.exception;

public class MethodNotFoundException extends Exception {
	private String message = "";
	public MethodNotFoundException(String message){
		this.message = message;
	}
	public String getMessage(){
		return message;
	}
}
