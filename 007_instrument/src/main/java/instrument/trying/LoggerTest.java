/*
 * Appends lines to a log file. Its path is read once, when the class loads, from a file under the
 * user's home directory that SetLogPath writes.
 */
package instrument.trying;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.RandomAccessFile;

public class LoggerTest {
	static public String logfilepath = "";
	static {
		try (BufferedReader br = new BufferedReader(new FileReader(System.getProperty("user.home") + "\\Jasmine\\logpath")))
		{
			logfilepath = br.readLine();
		}
		catch(Exception e)
		{
			System.out.println("The log file doesn't exist!");
		}
	}
	
	public static void log(String str)
	{
		try (RandomAccessFile log = new RandomAccessFile(logfilepath, "rw"))
		{
			// Seeking to the end before writing appends, and writeBytes keeps only the low byte of
			// each character.
			log.seek(log.length());
			log.writeBytes(str + "\n");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	
}
