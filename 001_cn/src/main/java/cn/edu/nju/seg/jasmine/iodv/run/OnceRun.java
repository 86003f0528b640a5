/*
 * Runs one execution job. It first steps a progress monitor through a short fixed loop, stopping
 * early if the user cancels. It then reads the first line of a parameter file and splits it on
 * whitespace into arguments for a `java -jar` command. It starts that process, reads its merged
 * output to the end, and waits for it to exit. Errors while reading the file or running the
 * process are printed and do not end the method; a cancellation is reported only after done(), by
 * throwing InterruptedException.
 */
package cn.edu.nju.seg.jasmine.iodv.run;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

public class OnceRun extends Thread implements IRunnableWithProgress
{
	private File paramFile;//实际上是此次运行所包含的cases的信息文件
	private static final int Increment=5;//每个step运行的timing
	/**
	 * The loop ends when total reaches this value: with steps of 5 that is 20 passes of 5 ms each.
	 */
	private static final int Total_Time=100;
	public OnceRun()
	{
		paramFile=null;
	}
	
    public OnceRun(File paramFile)
    {
    	this.paramFile=paramFile;
    }
    
    public void run(IProgressMonitor monitor) throws InvocationTargetException,InterruptedException
    {
    	// -1 is IProgressMonitor.UNKNOWN, so the bar is indeterminate and the worked() amounts
    	// only animate it.
    	monitor.beginTask("Running long running operation",-1);
		int total=0;
		while(total<Total_Time&&!monitor.isCanceled())		{
			Thread.sleep(5);
			monitor.worked(Increment);
			// total takes the values 0, 5, …, 95, so this fires once, when total is 50.
			if(total==Total_Time/2)		{
				monitor.subTask("Doing second task");
			}
			total+=Increment;
		}
		
		try
		{
			// A null paramFile falls back to a fixed parameter file.
			BufferedReader in=new BufferedReader(new FileReader(paramFile!=null?paramFile:new File("D:\\tempDoc\\parameter.txt")));
			String strParam;
			try
			{
				// Only the first line is read; an empty file gives null, and the command then runs
				// with no extra arguments.
				strParam=in.readLine();//get all the params
			}
			finally
			{
				in.close();
			}
			List<String> command=new ArrayList<String>();
			command.add("java");
			command.add("-jar");
			command.add("D:\\tempDoc\\HeyPrint.jar");
			if(strParam!=null)
			{
				// The default delimiters are whitespace, so a single argument that contains spaces
				// becomes several arguments.
				StringTokenizer tokens=new StringTokenizer(strParam);
				while(tokens.hasMoreTokens())
					command.add(tokens.nextToken());
			}
			ProcessBuilder builder=new ProcessBuilder(command);
			builder.redirectErrorStream(true);
			Process process1=builder.start();
			InputStream output=process1.getInputStream();
			byte[] buffer=new byte[4096];
			// The output is discarded, but it must be read so the child process does not block on
			// a full pipe.
			while(output.read(buffer)!=-1)
			{
			}
			process1.waitFor();
			process1.destroy();
			System.out.println("Hey , a run is ok now");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		
		monitor.done();
		if(monitor.isCanceled())
		{
			throw new InterruptedException("The long running operation was cancelled");
		}	
    }
}
