/*
 * Sets an environment variable inside a child Windows shell, which leaves this JVM's own
 * environment unchanged.
 */
package instrument.trying;

public class RuntimeStudy {
	
	public static void main(String[] args)
	{
		try
		{
			Process process = Runtime.getRuntime().exec("CMD.exe /C set JasmineLogPath=RuntimePath");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
}
