/*
 * Locates the compiled Logger class from the root URL its class loader reports. It appends the
 * package path to Logger.class, passes the result through Utils.convertPathToUniversal, and prints
 * the class as BCEL parses it.
 */
package instrument.trying;

import instrument.implement.Utils;

import java.net.URL;

import org.apache.bcel.classfile.ClassParser;
import org.apache.bcel.classfile.JavaClass;

/**
 * Find the Class File Path of a class
 *
 */
public class FindClassFilePath {

	public static void main(String[] args)
	{
		try
		{
			Class clazz = Class.forName("instrument.implement.Logger");
			java.lang.ClassLoader loader = clazz.getClassLoader();
			// An empty resource name yields the root of the class path entry that holds the
			// loader's classes.
			URL url = loader.getResource("");	
			String loggerClassPath = url.getPath();
			loggerClassPath += "\\instrument\\implement\\Logger.class";
			loggerClassPath = Utils.convertPathToUniversal(loggerClassPath);
			JavaClass logger = (new ClassParser(loggerClassPath)).parse();
			System.out.println(logger);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

}
