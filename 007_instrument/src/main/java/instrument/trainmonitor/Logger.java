/*
 * Appends one line per call to a fixed log file: meth_call from sendLog, meth_exec from
 * receiveLog, then the current thread, the object's toString, the class name and the method name,
 * separated by spaces.
 */
package instrument.trainmonitor;

import java.io.RandomAccessFile;

public class Logger
{
	public static void sendLog(Object obj, String className, String methodName)
	{						
		try 
    	{    		
    		try (RandomAccessFile log = new RandomAccessFile("D:/log.txt","rw"))
    		{
    		// Seeking to the current length makes each write append instead of overwriting earlier
    		// lines.
    		log.seek(log.length());
    		log.writeBytes(new StringBuilder("meth_call ").append(Thread.currentThread().toString()).
    				append(" ").append(obj.toString()).append(" ").append(className).append(" ").
    				append(methodName).append("\n").toString()); 
    		log.close();
    		}
    	}catch(Exception e)
    	{ 
    		// Any exception, including one from a null obj, is printed here and not passed to the
    		// caller.
    		e.printStackTrace();
    	}
	}
	
	public static void receiveLog(Object obj, String className, String methodName)
	{
		try 
    	{
    		// Same append steps as sendLog; only the leading tag differs.
    		try (RandomAccessFile log = new RandomAccessFile("D:/log.txt","rw"))
    		{
    		log.seek(log.length());
    		
    		log.writeBytes(new StringBuilder("meth_exec ").append(Thread.currentThread().toString()).
    				append(" ").append(obj.toString()).append(" ").append(className).append(" ").
    				append(methodName).append("\n").toString());            		
    		log.close();
    		}
    	}catch(Exception e)
    	{ 
    		e.printStackTrace();
    	}
	}		
}
