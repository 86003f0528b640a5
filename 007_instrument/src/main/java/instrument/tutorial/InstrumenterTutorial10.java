/*
 * Instruments two methods of one class and one method of a second class in a compiled-class
 * directory, then writes the output. The steps run in this order: set directory, set class, add
 * methods, instrument(), repeated per class, then writeToFiles. Every call is wrapped so that a
 * failure prints a stack trace and execution moves on.
 */
package instrument.tutorial;

import instrument.export.exception.ClassNameNotFoundException;
import instrument.export.exception.FileNotFoundException;
import instrument.export.exception.InstrumentException;
import instrument.export.exception.MethodNotFoundException;
import instrument.export.exception.ParseClassFileException;
import instrument.export.exception.WriteFilesException;
import instrument.implement.InstrumenterImplementer;

public class InstrumenterTutorial10 {
	public static void main(String[] args) {
		// Declared as the implementing class rather than the Instrumenter interface, though only
		// calls that other tutorials make through that interface are used.
		InstrumenterImplementer instrumenter = new InstrumenterImplementer();

		// 设置要插装的binary目录
		try {
			instrumenter.setBinaryDirectory("E:\\java_projects\\MT\\bin");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (ParseClassFileException e) {
			e.printStackTrace();
		}

		// 设置要插装的类名
		try {
			instrumenter.setInstrumentedClassName("Proj3.WordRevert");
		} catch (ClassNameNotFoundException e) {
			e.printStackTrace();
		}

		// 添加要插装的方法
		try {

			// An exception here skips the partition signature on the next line, because both adds
			// share one try block.
			instrumenter.addInstrumentedMethod("void setDictinary(java.lang.String)");
			instrumenter.addInstrumentedMethod("void partition(java.lang.String)");
		} catch (MethodNotFoundException e) {
			e.printStackTrace();
		}

		// 开始插装，仅更新内存中插装了的类
		try {
			instrumenter.instrument();
		} catch (InstrumentException e) {
			e.printStackTrace();
		}

		// 也可以针对某个类目录进行一次插装，进行一次类名的设置，多次添加方法，然后再开始插装
		// 将要插装的类换成下一个要插装的类
		try {
			instrumenter.setInstrumentedClassName("Proj3.Dictionary");
		} catch (ClassNameNotFoundException e) {
			e.printStackTrace();
		}

		// 重新设置要插装的方法
		try {
			instrumenter.addInstrumentedMethod("void addProperties()");
		} catch (MethodNotFoundException e) {
			e.printStackTrace();
		}

		// 对新插的方法进行插装
		try {
			instrumenter.instrument();
		} catch (InstrumentException e) {
			e.printStackTrace();
		}

		// 将以上插装后的结果写在文件中
		try {
			// The output directory given here is the same one passed to setBinaryDirectory above.
			instrumenter.writeToFiles("E:\\java_projects\\MT\\bin");
		} catch (WriteFilesException e) {
			e.printStackTrace();
		}
	}
}
