/*
 * Parses a fixed class file with BCEL, finds its first method named main, and prints each bytecode
 * instruction of that method. Invoke instructions whose target class in the constant pool is
 * testInheritance.A get an extra line saying the static type is A, since an invoke names the
 * compile-time class and not the runtime one. If there is no main, nothing prints.
 */
package instrument.trying;

import org.apache.bcel.classfile.ClassParser;
import org.apache.bcel.classfile.JavaClass;
import org.apache.bcel.classfile.Method;
import org.apache.bcel.generic.ClassGen;
import org.apache.bcel.generic.ConstantPoolGen;
import org.apache.bcel.generic.Instruction;
import org.apache.bcel.generic.InstructionList;
import org.apache.bcel.generic.InvokeInstruction;
import org.apache.bcel.generic.MethodGen;

/**
 * Get and traverse instructions in a method
 *
 */
public class TestInstruction {
	
	public static void main(String[] args)
	{
		try
		{
			JavaClass javaClass = (new ClassParser("E:\\Instrument\\bin\\testInheritance\\B.class")).parse();
			ClassGen classGen = new ClassGen(javaClass);
			ConstantPoolGen constPoolGen = classGen.getConstantPool();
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
				// MethodGen needs the class's constant pool generator to decode the method's code
				// into an instruction list.
				MethodGen methodGen = new MethodGen(method,classGen.getClassName(),constPoolGen);
				InstructionList insList = methodGen.getInstructionList();
				Instruction[] instructions = insList.getInstructions();
				Instruction inst = null;
				for(int i=0;i<instructions.length;i++)
				{
					inst = instructions[i];
					if(inst instanceof InvokeInstruction)
					{
						InvokeInstruction invokeInstruction = (InvokeInstruction)inst;
						// The invoked class name is stored in the constant pool, so it is looked
						// up through constPoolGen.
						if(invokeInstruction.getClassName(constPoolGen).equals("testInheritance.A"))
						{
							System.out.println(inst.toString());
							System.out.println("静态类型是A");
						}
						else
							System.out.println(inst.toString());
					}
					else
						System.out.println(inst.toString());
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}

}
