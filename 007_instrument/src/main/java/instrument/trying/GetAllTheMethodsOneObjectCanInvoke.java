/*
 * Lists the public methods that can be called on an instance of a class, read from standard input
 * as a class-file directory and a dotted name. Public non-constructor methods of the class, then
 * of each superclass, are wrapped in MethodEntry, sorted by name and printed as name(argument
 * types).
 */
package instrument.trying;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.bcel.classfile.ClassParser;
import org.apache.bcel.classfile.JavaClass;
import org.apache.bcel.classfile.Method;
import org.apache.bcel.generic.Type;

/**
 * Find all the methods of an object can invoke
 * Input: binPathName,className
 *
 */
public class GetAllTheMethodsOneObjectCanInvoke {
	
	public static void main(String[] args)
	{
		BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
		try
		{
			String binPathName = br.readLine();
			String className = br.readLine();
			ArrayList methodsCanInvokeList = new ArrayList();
			String classPath = binPathName + '\\' + className.replace('.', '\\') + ".class";
			JavaClass clazz = (new ClassParser(classPath)).parse();
			
			//Get current methods
			Method[] methodClazzOwn = clazz.getMethods();
			for(int i=0;i<methodClazzOwn.length;i++)
			{
				// Constructors are named <init> in class files and cannot be called on an existing
				// object, so they are excluded.
				if(methodClazzOwn[i].isPublic() && !methodClazzOwn[i].getName().equals("<init>"))
					methodsCanInvokeList.add(new MethodEntry(methodClazzOwn[i].getName(),methodClazzOwn[i]));
			}
			
			//Get super classes methods
			JavaClass[] superClasses = clazz.getSuperClasses();
			for(int i=0;i<superClasses.length;i++)
			{
				Method[] methods = superClasses[i].getMethods();
				for(int j=0;j<methods.length;j++)
				{
					// An overridden method is kept once per declaring class, so the same name can
					// print several times.
					if(methods[j].isPublic() && !methods[j].getName().equals("<init>"))
						methodsCanInvokeList.add(new MethodEntry(methods[j].getName(),methods[j]));
				}
			}
			MethodEntry[] methodCanInvokeArray = new MethodEntry[methodsCanInvokeList.size()];
			for(int i=0;i<methodCanInvokeArray.length;i++)
			{
				methodCanInvokeArray[i] = (MethodEntry)methodsCanInvokeList.get(i);
			}
			// Sorting compares names only and is stable, so equal names keep insertion order, with
			// the class's own method ahead of those of its superclasses.
			Arrays.sort(methodCanInvokeArray);
			for(int i=0;i<methodCanInvokeArray.length;i++)
			{
				System.out.println(methodCanInvokeArray[i]);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Pairs a BCEL method with its name so entries sort alphabetically and print as a readable
	 * signature.
	 */
	static class MethodEntry implements Comparable
	{
		String name;
		Method method;
		
		public MethodEntry(String n, Method m)
		{
			name = n;
			method = m;
		}
		
		@Override
		public int compareTo(Object another)
		{
			return name.compareTo(((MethodEntry)another).name);
		}
		
		@Override
		public String toString()
		{
			StringBuffer sb = new StringBuffer(name);
			sb.append("(");
			Type[] arguments = method.getArgumentTypes();
			// Arguments are joined with a comma and space and no trailing separator, e.g. foo(int,
			// java.lang.String). With no arguments the result is foo().
			if(arguments.length > 0)
			{
				for(int i=0;i<arguments.length - 1;i++)
				{
					sb.append(arguments[i].toString() + ", ");
				}
				sb.append(arguments[arguments.length - 1].toString());
			}
			sb.append(")");
			return sb.toString();
		}
	}
}
