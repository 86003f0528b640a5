/*
 * Checks whether a file at a fixed path exists and prints a message only when it does not.
 */
package instrument.trying;

import java.io.File;

public class FileCanOpen {
	public static void main(String[] args)
	{
		try
		{
			File file = new File("E:\\test\\test\\test.txt");
			if(!file.exists())
			{
				System.out.println(file.getPath() + "doesn't exist!");
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
