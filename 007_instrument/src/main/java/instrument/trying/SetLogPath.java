/*
 * Writes a fixed log file path as the only line of a file in a folder under the user's home
 * directory, creating the folder first. LoggerTest reads that line when it loads.
 */
package instrument.trying;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

public class SetLogPath {

	public static void main(String[] args)
	{
		String userhome = System.getProperty("user.home");
		String logpath = userhome + "\\Jasmine";
		File derectory = new File(logpath);
		if(!derectory.exists())
			derectory.mkdirs();
		logpath += "\\logpath";
		File logfile = new File(logpath);
		String logpathstring = "E:\\Jasmine\\log.txt";
		
		try
		{
			PrintWriter pw = new PrintWriter(new FileOutputStream(logpath),true);
			pw.println(logpathstring);
			pw.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

	}

}
