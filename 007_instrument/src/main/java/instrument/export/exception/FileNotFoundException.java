/*
 * Checked exception for a missing file, returning exactly the message passed in.
 */
package instrument.export.exception;

public class FileNotFoundException extends Exception {
	private String message = "";
	public FileNotFoundException(String message){
		this.message = message;
	}
	public String getMessage(){return message;}
}
