/*
 * Pairs a class name with its BCEL JavaClass, so a caller can walk up the inheritance chain by
 * calling getSuperClass repeatedly.
 */
package instrument.implement;

import org.apache.bcel.classfile.JavaClass;

public class InstrumentClass {
	private String className;
	private JavaClass javaClass;
	public InstrumentClass(String className,JavaClass javaClass){
		this.className = className;
		this.javaClass = javaClass;
	}
	public String getClassName(){return className;}
	public void setClassName(String className){this.className = className;}
	public JavaClass getJavaClass(){return javaClass;}
	public void setJavaClass(JavaClass javaClass){this.javaClass = javaClass;}
	/**
	 * Returns null when BCEL cannot resolve the superclass or finds none, as with
	 * java.lang.Object: the null result makes getClassName throw, and that exception is caught.
	 */
	public InstrumentClass getSuperClass(){
		try{
			JavaClass superClass = javaClass.getSuperClass();
			return new InstrumentClass(superClass.getClassName(),superClass);
		}catch(Exception exp){
			return null;
		}
	}
}
