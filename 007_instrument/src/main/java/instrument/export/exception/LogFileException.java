/*
 * Checked exception for log file problems, thrown by LogFilePathSetter with its message.
 */
package instrument.export.exception;

public class LogFileException extends Exception {
	private String message = "";
	public LogFileException (String message){
			this.message = message;;
	}
	public String getMessage(){
		return message;
	}
}
