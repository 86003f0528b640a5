/*
 * Instruments one method of a single class in a compiled-class directory and writes the output to
 * the directory it was read from. The steps run in sequence on one instrumenter object, each
 * inside its own try block that prints the stack trace and continues.
 */
package instrument.tutorial;

import instrument.export.Instrumenter;
import instrument.export.exception.ClassNameNotFoundException;
import instrument.export.exception.FileNotFoundException;
import instrument.export.exception.InstrumentException;
import instrument.export.exception.MethodNotFoundException;
import instrument.export.exception.ParseClassFileException;
import instrument.export.exception.WriteFilesException;
import instrument.implement.InstrumenterImplementer;

public class InstrumenterTutorial4 {
	public static void main(String[] args) {
		Instrumenter instrumenter = new InstrumenterImplementer();

		// 设置要插装的binary目录
		try {
			instrumenter.setBinaryDirectory("D:\\devuser\\java_workspace\\JasmineTest\\bin");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (ParseClassFileException e) {
			e.printStackTrace();
		}

		// 设置要插装的类名
		try {
			// The class name carries a package prefix, test, before the simple name.
			instrumenter.setInstrumentedClassName("test.SubClass");
		} catch (ClassNameNotFoundException e) {
			e.printStackTrace();
		}

		// 添加要插装的方法
		try {
			instrumenter.addInstrumentedMethod("void a1()");
		} catch (MethodNotFoundException e) {
			e.printStackTrace();
		}

		// 开始插装，仅更新内存中插装了的类
		try {
			instrumenter.instrument();
		} catch (InstrumentException e) {
			e.printStackTrace();
		}

		// 将以上插装后的结果写在文件中
		try {
			// The output path matches the input path given to setBinaryDirectory.
			instrumenter.writeToFiles("D:\\devuser\\java_workspace\\JasmineTest\\bin");
		} catch (WriteFilesException e) {
			e.printStackTrace();
		}
	}
}
