/*
 * Reads this class's own class file as a resource relative to its package, parses it with BCEL
 * from that stream, and prints the result.
 */
package instrument.trying;

import java.io.InputStream;

import org.apache.bcel.classfile.ClassParser;
import org.apache.bcel.classfile.JavaClass;

public class TestWritingLogger {

	public static void main(String[] args)
	{
		try
		{
			Class clazz = TestWritingLogger.class;
			InputStream inputStream = clazz.getResourceAsStream("TestWritingLogger.class");
			JavaClass javaClass = (new ClassParser(inputStream,"TestWritingLogger.class")).parse();
			System.out.println(javaClass);
		}
		catch(Exception exp)
		{
			exp.printStackTrace();
		}
	}
}
