/*
 * Instruments a single method of a single class in a compiled-class directory and writes the
 * result back to that same directory. The calls run in this order: directory, class name, method,
 * instrument(), write. Each step prints its exception and lets the next step run.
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

public class InstrumenterTutorial3 {
	public static void main(String[] args) {
		Instrumenter instrumenter = new InstrumenterImplementer();

		// 设置要插装的binary目录
		try {
			instrumenter.setBinaryDirectory("D:\\devuser\\java_workspace\\JasmineTest2\\bin");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (ParseClassFileException e) {
			e.printStackTrace();
		}

		// 设置要插装的类名
		try {
			// The class name is given with no dotted package part, unlike the names in the other
			// tutorials.
			instrumenter.setInstrumentedClassName("A");
		} catch (ClassNameNotFoundException e) {
			e.printStackTrace();
		}

		// 添加要插装的方法
		try {
			instrumenter.addInstrumentedMethod("B m()");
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
			// Same directory as the one passed to setBinaryDirectory above.
			instrumenter.writeToFiles("D:\\devuser\\java_workspace\\JasmineTest2\\bin");
		} catch (WriteFilesException e) {
			e.printStackTrace();
		}
	}
}
