/*
 * Describes a method by its class name, name, return type and argument types, and matches it
 * against methods that BCEL reads from class files. Types are held as InstrumentType values,
 * either given directly or converted from BCEL types by the second constructor. Every comparison
 * works on toString text rather than on the type objects.
 */
package instrument.implement;

import org.apache.bcel.classfile.ClassParser;
import org.apache.bcel.classfile.JavaClass;
import org.apache.bcel.classfile.Method;
import org.apache.bcel.generic.Type;

public class InstrumentMethod {
	    private String className;
		private String methodName;
		private InstrumentType returnType;
		private InstrumentType[] arguTypes;
		public InstrumentMethod(String className,String methodName,InstrumentType returnType,InstrumentType[] arguTypes){
			this.className = className;
			this.methodName = methodName;
			this.returnType = returnType;
			this.arguTypes = arguTypes;
		}
		/**
		 * 这个构造方法专门用于将类文件中的方法对应成InstrumentMethod
		 * @param className
		 * @param methodName
		 * @param returnType
		 * @param arguTypes
		 */
		public InstrumentMethod(String className,String methodName,Type returnType,Type[] arguTypes){
			this.className = className;
			this.methodName = methodName;
			this.returnType = Utils.convertBCELTypeToInstrumentType(returnType);//将bcel中的类型转换为InstrumentType
			// Argument order is kept, so argument i here lines up with argument i of the
			// class-file method.
			InstrumentType[] arTypes = new InstrumentType[arguTypes.length];
			for(int i=0;i<arTypes.length;i++)
				arTypes[i] = Utils.convertBCELTypeToInstrumentType(arguTypes[i]);
			this.arguTypes = arTypes;
		}
		public String getClassName(){return className;}
		public void setClassName(String className){this.className = className;}
		public String getMethodName(){return methodName;}
		public void setMethodName(String methodName){this.methodName = methodName;}
		public InstrumentType getReturnType(){return returnType;}
		public void setReturnType(InstrumentType returnType){this.returnType = returnType;}
		public InstrumentType[] getArguTypes(){return arguTypes;}
		public void setArguTypes(InstrumentType[] arguTypes){this.arguTypes = arguTypes;}
		
		/**
		 * 将此InstrumentMethod表示为字符串
		 * 格式：返回类型 方法名(参数1, 参数2, 参数3 ......)
		 */
		public String toString(){
			// The class name is left out. For example, return type int with arguments
			// testInheritance.A[] and int gives "int feWithArrayArgument(testInheritance.A[],
			// int)".
			StringBuffer sb = new StringBuffer(returnType.toString());
			sb.append(" ");
			sb.append(methodName);
			sb.append("(");
			// The last argument is appended after the loop so no trailing comma appears; with zero
			// arguments the result is just "()".
			if (arguTypes.length > 0){
			    for (int i = 0; i < arguTypes.length - 1; i++)
			    	sb.append(arguTypes[i].toString() + ", ");
			    sb.append(arguTypes[arguTypes.length - 1].toString());
			}
			sb.append(")");
			return sb.toString();
		}
		/**
		 * 比较两个InstrumentMethod是否相等
		 * 每个InstrumentMethod都具有唯一的字符串表示，所以比较两个InstrumentMethod是否相等只需要比较它们的字符串表示即可
		 */
		public boolean equals(Object method){
			// Because toString omits the class name, methods with the same signature in different
			// classes compare equal here, unlike in the three-argument overload below.
			InstrumentMethod instrumentMethod = (InstrumentMethod)method;
			return (this.toString().equals(instrumentMethod.toString()));
		}
		/**
		 * 如果类名、方法名和各个参数的类型都相同则认为两个方法相同
		 * @param className
		 * @param methodName
		 * @param arguTypes
		 * @return
		 */
		public boolean equals(String className,String methodName,Type[] arguTypes){
			// The return type is not compared. An argument matches when the InstrumentType text
			// equals the BCEL Type text, for example both give testInheritance.A[] for a
			// one-dimensional array.
			if (!this.className.equals(className))
				return false;
			if (!this.methodName.equals(methodName))
				return false;
			// Checking the lengths first keeps the loop inside both arrays.
			if (arguTypes.length != this.arguTypes.length)
				return false;
			for (int i=0;i<arguTypes.length;i++){
				if (!this.arguTypes[i].toString().equals(arguTypes[i].toString()))
					return false;
			}
			return true;
		}
		/**
		 * 如果两个方法的方法名和各个参数的类型都相同也认为两个方法相同，不比较类名
		 * @param methodName
		 * @param arguTypes
		 * @return
		 */
		public boolean equals(String methodName,Type[] arguTypes){
			// Makes the same checks as above without the class name, so a method with this
			// signature matches whatever class declares it.
			if (!this.methodName.equals(methodName))
				return false;
			if (arguTypes.length != this.arguTypes.length)
				return false;
			for (int i=0;i<arguTypes.length;i++){
				if (!this.arguTypes[i].toString().equals(arguTypes[i].toString()))
					return false;
			}
			return true;
		}
		
		/**
		 * Prints the target once for each method in the parsed class file whose name and argument
		 * types match it.
		 */
		public static void main(String[] args) {
			InstrumentMethod instrumentMethod = new InstrumentMethod("testInheritance.E", "feWithArrayArgument", new InstrumentType("int"),new InstrumentType[]{new InstrumentType("testInheritance.A",true)});
			try {
			ClassParser parser = new ClassParser("E:\\Instrument\\bin\\testInheritance\\E.class");
			JavaClass javaClass = parser.parse();
			Method[] methods = javaClass.getMethods();
			for(int i=0;i<methods.length;i++){
				String methodName = methods[i].getName();
				Type[] arguTypes = methods[i].getArgumentTypes();
				if (instrumentMethod.equals("testInheritance.E",methodName, arguTypes))
					System.out.println(instrumentMethod);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		}
}
