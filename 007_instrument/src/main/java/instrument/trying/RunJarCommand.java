/*
 * Starts two Windows shell commands that pack fixed class directories into jar files, without
 * waiting for them or reading their output.
 */
package instrument.trying;

/**
 * Just a test to run command
 *
 */
public class RunJarCommand {

	public static void main(String[] args)
	{
		try
		{
			Runtime runtime = Runtime.getRuntime();
			runtime.exec("cmd.exe /c jar cvf E:\\instrument.jar -C E:\\Development_Src\\Jasmine\\Src\\instrument\\bin .");
			runtime.exec("cmd.exe /c jar cvf E:\\atm.jar -C E:\\ATM\\bin .");
		}
		catch(Exception exp)
		{
			exp.printStackTrace();
		}
		
	}
}
