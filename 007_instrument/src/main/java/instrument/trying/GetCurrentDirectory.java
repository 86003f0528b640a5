/*
 * Prints the path of the class path root that the Logger class's loader reports for an empty
 * resource name.
 */
package instrument.trying;

import java.net.URL;

public class GetCurrentDirectory {

	public static void main(String[] args)
	{
		try
		{
			Class clazz = Class.forName("instrument.implement.Logger");
			java.lang.ClassLoader loader = clazz.getClassLoader();
			URL url = loader.getResource("");	
			System.out.println(url.getPath());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

	}

}
