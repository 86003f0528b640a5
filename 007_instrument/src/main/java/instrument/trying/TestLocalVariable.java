/*
 * Parses the same fixed class file and finds its first method named main. For each entry in that
 * method's local variable table it prints a readable type, the name and BCEL's full description of
 * the entry.
 */
package instrument.trying;

import org.apache.bcel.classfile.ClassParser;
import org.apache.bcel.classfile.JavaClass;
import org.apache.bcel.classfile.LocalVariable;
import org.apache.bcel.classfile.LocalVariableTable;
import org.apache.bcel.classfile.Method;
import org.apache.bcel.classfile.Utility;
import org.apache.bcel.generic.ClassGen;

/**
 * Get local variable table of methods to fix the param types
 *
 */
public class TestLocalVariable {

	public static void main(String[] args)
	{
		try
		{
			JavaClass javaClass = (new ClassParser("E:\\Instrument\\bin\\testInheritance\\B.class")).parse();
			ClassGen classGen = new ClassGen(javaClass);
			classGen.getConstantPool();
			Method[] methods = javaClass.getMethods();
			//Select a method to traverse
			Method method = null;
			for(int i=0;i<methods.length;i++)
			{
				if(methods[i].getName().equals("main"))
				{
					method = methods[i];
					break;
				}
			}
			//Traverse the method
			if(method != null)
			{
				// The table exists only when the class was compiled with local variable debug
				// information. Otherwise the null table ends in the catch block.
				LocalVariableTable localVariableTable = method.getLocalVariableTable();
				LocalVariable[] localVariables = localVariableTable.getLocalVariableTable();
				for(int i=0;i<localVariables.length;i++)
				{
					LocalVariable localVariable = localVariables[i];
					// Converts a descriptor such as [Ljava/lang/String; into java.lang.String[].
					String type = Utility.signatureToString(localVariable.getSignature());
					String name = localVariable.getName();
					System.out.println(type + " " + name + " " + localVariable.toString());
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
}
