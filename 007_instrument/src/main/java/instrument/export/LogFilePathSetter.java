/*
 * Records a chosen log file path where Logger can find it. setLogFilePath checks that the file
 * already exists and is writable, creates the user.home/Jasmine directory if it is missing, and
 * overwrites its logpath file with the path as one line. Logger reads that file only once, when
 * the class loads, so a new path has no effect on a Logger that is already loaded.
 */
package instrument.export;

import instrument.export.exception.LogFileException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

public class LogFilePathSetter {
	public static void setLogFilePath(String logPath) throws LogFileException{
		File logFile = new File (logPath);
		if (!logFile.exists())
			throw new LogFileException(logPath+"doesn't exist！");
		if (!logFile.canWrite())
			throw new LogFileException(logPath+"can't write!");
		String userhome = System.getProperty("user.home");
		// Logger reads this same user.home/Jasmine/logpath file when it loads, so both locations
		// must stay identical.
		String logpathStoreFilePath = userhome+File.separator+"Jasmine";
		File directory = new File(logpathStoreFilePath);
		if (!directory.exists())
			directory.mkdirs();
		logpathStoreFilePath = logpathStoreFilePath+File.separator+"logpath";
		// FileOutputStream without the append flag truncates the file, so only the newest path is
		// kept; a failure here is printed and rethrown as LogFileException naming the store file.
		File logpathFile = new File(logpathStoreFilePath);
		try{
			PrintWriter pw = new PrintWriter(new FileOutputStream(logpathStoreFilePath), true);// true表示每次写日志都会自动刷新
			pw.println(logPath);
			pw.close();
		}catch(Exception e){
			e.printStackTrace();
			throw new LogFileException(logpathStoreFilePath+"can't write!");
		}
	}
	public static void main(String[] args) {
		try{
			setLogFilePath("E:\\log.txt");
		}catch(LogFileException logFileExp){
			System.out.println(logFileExp.getMessage());
		}
	}
}
