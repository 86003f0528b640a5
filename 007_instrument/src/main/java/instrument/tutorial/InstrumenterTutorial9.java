/*
 * Instruments one method of one class in a compiled-class directory and writes the output back to
 * that directory. The steps run in a fixed order on one instrumenter object, each in its own try
 * block that prints a stack trace and lets the next step run.
 */
package instrument.tutorial;

import instrument.export.exception.ClassNameNotFoundException;
import instrument.export.exception.FileNotFoundException;
import instrument.export.exception.InstrumentException;
import instrument.export.exception.MethodNotFoundException;
import instrument.export.exception.ParseClassFileException;
import instrument.export.exception.WriteFilesException;
import instrument.implement.InstrumenterImplementer;

public class InstrumenterTutorial9 {
	public static void main(String[] args) {
		InstrumenterImplementer instrumenter = new InstrumenterImplementer();

		// binary路径需要根据自己电脑上TestJasmine所在的位置做相应修改
		try {
			instrumenter.setBinaryDirectory("E:\\java_projects\\TestJasmine\\bin");
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (ParseClassFileException e1) {
			e1.printStackTrace();
		}

		// 以TestA为例
		try {
			// The class name has no package prefix.
			instrumenter.setInstrumentedClassName("TestA");
		} catch (ClassNameNotFoundException e1) {
			e1.printStackTrace();
		}

		// 插装其中的f()方法, 可以根据自己的实际需求选择要插装的方法
		try {
			// A method with no parameters and a void return is written as "void f()".
			instrumenter.addInstrumentedMethod("void f()");
		} catch (MethodNotFoundException e) {
			e.printStackTrace();
		}

		try {
			instrumenter.instrument();
		} catch (InstrumentException e) {
			e.printStackTrace();
		}

		try {
			// Identical to the directory given to setBinaryDirectory.
			instrumenter.writeToFiles("E:\\java_projects\\TestJasmine\\bin");
		} catch (WriteFilesException e) {
			e.printStackTrace();
		}
	}
}
