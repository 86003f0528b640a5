/*
 * Reads one class out of a jar or zip archive with BCEL and prints it. getJavaClassFromZip splits
 * the archive path and the entry name on either slash kind, rebuilds both with forward slashes and
 * parses. If that throws, it rebuilds them with backslashes and tries again, returning null after
 * a second failure.
 */
package instrument.trying;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.bcel.classfile.ClassParser;
import org.apache.bcel.classfile.JavaClass;

/**
 * Get class from zip file/jar file
 *
 */
public class GetClassFromZipFile {
	public static void main(String[] args)
	{
		BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
		try
		{
			String zipPath = "E:\\Instrument\\lib\\sootclasses-2.2.4.jar";
			String classFileName = "soot\\baf\\internal\\AbstractBranchInst.class";
			JavaClass javaClass = getJavaClassFromZip(zipPath,classFileName);
			System.out.println(javaClass);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public static JavaClass getJavaClassFromZip(String zipPath,String classFileName)
	{
		// The regex matches a single backslash or a single slash, so mixed separators are
		// accepted.
		String[] zipPathDirs = zipPath.split("\\\\|/");
		String[] classFileNameDirs = classFileName.split("\\\\|/");
		JavaClass javaClass = null;
		String classFilePath;
		
		try
		{
			String zipFilePath="";
			for(int i=0;i<zipPathDirs.length - 1;i++)
			{
				// Zip entry names use forward slashes, so a\b\C.class becomes a/b/C.class, which
				// is why this form is tried first.
				zipFilePath += zipPathDirs[i] + "/";
			}
			zipFilePath += zipPathDirs[zipPathDirs.length - 1];

			classFilePath = "";
			for(int i=0;i<classFileNameDirs.length - 1;i++)
			{
				classFilePath += classFileNameDirs[i] + "/";
			}
			classFilePath += classFileNameDirs[classFileNameDirs.length - 1];

			javaClass = (new ClassParser(zipFilePath,classFilePath)).parse();
			return javaClass;
		}
		catch(Exception e)
		{
			try
			{
				String zipFilePath="";
				for(int i=0;i<zipPathDirs.length - 1;i++)
				{
					zipFilePath += zipPathDirs[i] + "\\";
				}
				zipFilePath += zipPathDirs[zipPathDirs.length - 1];

				classFilePath = "";
				for(int i=0;i<classFileNameDirs.length - 1;i++)
				{
					classFilePath += classFileNameDirs[i] + "\\";
				}
				classFilePath += classFileNameDirs[classFileNameDirs.length - 1];
				javaClass = (new ClassParser(zipFilePath,classFilePath)).parse();
				return javaClass;
			}
			catch(Exception e1)
			{
				// After both attempts fail, the exception is only printed and the method falls
				// through to return null.
				e1.printStackTrace();
			}
		}
		return javaClass;
		
	}
}
