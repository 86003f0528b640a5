/*
 * Checked exception raised when instrumentation fails, carrying only a caller-supplied message.
 */
package instrument.export.exception;

public class InstrumentException extends Exception {
	private String message = "";
	public InstrumentException(String message){
		this.message = message;
	}
	public String getMessage(){return message;}
}
