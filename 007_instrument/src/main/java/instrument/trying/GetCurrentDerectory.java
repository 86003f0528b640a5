/*
 * Resolves SetLogPath.class relative to this class's package and prints the resource's content
 * object and its URL path.
 */
package instrument.trying;

import java.net.URL;

public class GetCurrentDerectory {
	public static void main(String[] args)
	{
		URL url = GetCurrentDerectory.class.getResource("SetLogPath.class");
		try
		{
			Object obj = url.getContent();
			System.out.println(obj);
			System.out.println(url.getPath());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
