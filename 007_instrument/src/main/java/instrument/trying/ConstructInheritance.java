/*
 * Prints the classes linked to one class by inheritance. It reads a class-file directory and a
 * dotted class name from standard input. getInheritanceTree parses the named class with BCEL and
 * asks getSubClasses to scan the directory for every class that isSubClassOf accepts. It then
 * appends the class's own superclass chain. The printed list starts with the matching classes
 * found on disk, the named class among them, and ends with its ancestors.
 */
package instrument.trying;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

import instrument.implement.FileGetter;

import org.apache.bcel.classfile.ClassParser;
import org.apache.bcel.classfile.JavaClass;

/**
 * Construct the inheritance tree of one class 
 *
 */
public class ConstructInheritance {

	public static void main(String[] args)
	{
		BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
		try
		{
			String binPathName = br.readLine();
			String className = br.readLine();
			ArrayList inheritanceTreeSet = getInheritanceTree(binPathName,className);
			for(int i=0;i<inheritanceTreeSet.size();i++)
			{
				JavaClass javaClass = (JavaClass)inheritanceTreeSet.get(i);
				System.out.println(javaClass.getClassName());
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public static ArrayList getInheritanceTree(String binPathName,String className)
	{
		// Dots become backslashes, so directory bin and class p.A give bin\p\A.class. A missing or
		// unreadable file ends in an empty list, not an exception.
		String classPath = binPathName + '\\' + className.replace('.', '\\') + ".class";
		JavaClass clazz =null;
		try
		{
			clazz = (new ClassParser(classPath)).parse();
		}
		catch(Exception e)
		{
			return new ArrayList();
		}
		ArrayList inheritanceTree;
		inheritanceTree = getSubClasses(binPathName,clazz);
		try
		{
			// Superclasses are loaded through BCEL's repository, so a supertype it cannot find
			// aborts the whole call with a RuntimeException, unlike the parse failure above.
			JavaClass[] superClasses = clazz.getSuperClasses();
			for(int i=0;i<superClasses.length;i++)
				inheritanceTree.add(superClasses[i]);
		}
		catch(Exception e)
		{
			throw new RuntimeException("Cannot load superclasses of " + clazz.getClassName(), e);
		}
		return inheritanceTree;
	}
	
	public static ArrayList getSubClasses(String binPathName,JavaClass clazz)
	{
		ArrayList subClasses = new ArrayList();
		// Any file that fails to parse as a class, such as a resource, is dropped silently by the
		// empty catch below.
		String[] classFilePaths = FileGetter.getAllFilePathsFromDirectory(binPathName);
		for(int i=0;i<classFilePaths.length;i++)
		{
			try
			{
				JavaClass javaClass = (new ClassParser(classFilePaths[i])).parse();
				if(isSubClassOf(javaClass,clazz))
				{
					subClasses.add(javaClass);
				}
			}
			catch(Exception e)
			{
				
			}
		}
		return subClasses;
	}
	
	//Judge whether javaClass is subClass of clazz or not
	public static boolean isSubClassOf(JavaClass javaClass,JavaClass clazz)
	{
		// A class counts as its own subclass, which is how the starting class lands in the list
		// built by getSubClasses.
		if(javaClass.getClassName().equals(clazz.getClassName()))
			return true;
		try
		{
			// An interface target is matched against every interface javaClass implements,
			// directly or through supertypes, and a class target against its superclass chain.
			// Only names are compared, so B extends A matches A because A appears in B's chain.
			if(clazz.isInterface())
			{
				JavaClass[] interfaces = javaClass.getAllInterfaces();
				for(int i=0;i<interfaces.length;i++)
				{
					if(interfaces[i].getClassName().equals(clazz.getClassName()))
						return true;
				}
				return false;
			}
			else						//Class
			{
				JavaClass[] superClasses = javaClass.getSuperClasses();
				for(int i=0;i<superClasses.length;i++)
				{
					if(superClasses[i].getClassName().equals(clazz.getClassName()))
						return true;
				}
				return false;
			}
		}
		catch(Exception e)
		{
			// A supertype that cannot be loaded makes the answer false instead of stopping the
			// directory scan.
			return false;
		}
		
	}
}
