/*
 * Checked exception for class files that cannot be parsed, carrying a message.
 */
package instrument.export.exception;

public class ParseClassFileException extends Exception {
	private String message = "";
	public ParseClassFileException(String message){
		this.message = message;
	}
	public String getMessage(){return message;}
	
}
