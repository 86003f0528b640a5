/*
 * Appends one text line for each traced call to a shared log file. Its path is read once, when the
 * class loads, from the user.home/Jasmine/logpath file that LogFilePathSetter writes. sendLog
 * records a call made (meth_call) and receiveLog a method run (meth_exec). Both are static
 * synchronized, so their lines never interleave, and both print I/O errors rather than throwing
 * them.
 */
package instrument.implement;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.RandomAccessFile;

public class Logger{
	public static String logfilepath = "";
	//获取日志路径
	static{
		try{
			BufferedReader br = new BufferedReader(new FileReader(
							    System.getProperty("user.home")+File.separator+"Jasmine"+File.separator+"logpath"));
			// Only the first line is used. If reading fails, logfilepath keeps its initial value,
			// and each later write fails and is printed.
			logfilepath = br.readLine();
			br.close();
		}catch(Exception e){
			System.out.println("The log file doesn't exist!");
		}
	}
	 public static synchronized void sendLog(Object sendObj,Object receiveObj,String sendClassName,String methodName){
		 try{
			 // Mode rw creates the file if it is missing, and seeking to its length turns each
			 // write into an append.
			 RandomAccessFile log = new RandomAccessFile(logfilepath,"rw");
			 try{
		     log.seek(log.length());
		     // A static method has no sender object (null): the calling class stands for it.
		     Class sendClass = sendObj==null ? null : sendObj.getClass();
		     // When the sender's runtime class is String[], the sendClassName passed in is kept;
		     // otherwise the runtime class name replaces it.
		     if(sendClass != null && !(sendClass.getName().equals("[Ljava.lang.String;"))){
		        sendClassName = sendClass.getName();
		     }
		     // Fields are tag, thread, sender, sender class, receiver and method name; the gap
		     // before the receiver is a single space. A null receiveObj throws here, so no line is
		     // written.
		     log.writeBytes("meth_call"+"  "+Thread.currentThread().toString()+"  "+(sendObj==null ? sendClassName : sendObj.toString())+"  "+sendClassName+" "+
		    		 receiveObj.toString()+"  "+methodName+"\n");
		     }finally{
		         log.close();
		     }
		 }catch(Exception e){
			 e.printStackTrace();
		 }
	 }
	 public static synchronized void receiveLog(Object obj,String className,String methodSignature){
		 try{
			 RandomAccessFile log = new RandomAccessFile(logfilepath,"rw");
			 try{
		     log.seek(log.length());
		     // Fields are tag, thread, receiver text, receiver class and signature; when obj is
		     // null, both receiver fields fall back to className.
		     log.writeBytes("meth_exec"+"  "+Thread.currentThread().toString()+"  "+(obj==null ? className : obj.toString())+"  "+(obj==null ? className : obj.getClass().getName())+"  "+
		    		 methodSignature+"\n");
		     }finally{
		         log.close();
		     }
		 }catch(Exception e){
			 e.printStackTrace();
		 }	    
	 }
}
