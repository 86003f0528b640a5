/*
 * Checked exception for failures writing output files, holding a caller-supplied message.
 */
package instrument.export.exception;

public class WriteFilesException extends Exception {
	private String message = "";
	public WriteFilesException(String message){
		this.message = message;
	}
	public String getMessage(){
		return message;
	}
}
