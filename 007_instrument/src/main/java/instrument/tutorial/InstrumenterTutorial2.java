/*
 * Runs the same three-class sequence as the directory-based tutorial, but reads the classes from a
 * jar file. For each class, the name is set, its methods are added and instrument() is called. The
 * results of all rounds are written with one writeToFiles call at the end. One instrumenter object
 * holds the state throughout. Each call catches its own checked exception and prints the trace, so
 * the program continues after any single failure.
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

public class InstrumenterTutorial2 {
	public static void main(String[] args) {
		Instrumenter instrumenter = new InstrumenterImplementer();

		// 设置要插装的jar包
		try {
			// setJar takes the place of setBinaryDirectory and throws the same two exception
			// types, FileNotFoundException and ParseClassFileException.
			instrumenter.setJar("E:\\ATM\\bin\\atm.jar");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (ParseClassFileException e) {
			e.printStackTrace();
		}

		// 设置要插装的类名
		try {
			instrumenter.setInstrumentedClassName("atm.Balances");
		} catch (ClassNameNotFoundException e) {
			e.printStackTrace();
		}

		// 添加要插装的方法
		try {
			// If addMoney's signature is rejected, verifyAccount is never added, because both adds
			// sit in one try block.
			instrumenter.addInstrumentedMethod("int addMoney(int)");
			instrumenter.addInstrumentedMethod("boolean verifyAccount(int)");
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
			instrumenter.setInstrumentedClassName("atm.CustomerConsole");
		} catch (ClassNameNotFoundException e) {
			e.printStackTrace();
		}

		// 重新设置要插装的方法
		try {
			instrumenter.addInstrumentedMethod("void display(java.lang.String)");
		} catch (MethodNotFoundException e) {
			e.printStackTrace();
		}

		// 对新插的方法进行插装
		try {
			instrumenter.instrument();
		} catch (InstrumentException e) {
			e.printStackTrace();
		}

		// 将要插装的类再换成下一个要插装的类
		try {
			instrumenter.setInstrumentedClassName("atm.Log");
		} catch (ClassNameNotFoundException e) {
			e.printStackTrace();
		}

		// 设置要插装的方法
		try {
			instrumenter.addInstrumentedMethod("void createLog()");
			// Two int parameters are listed with a comma and a space between them.
			instrumenter.addInstrumentedMethod("void addDepositLog(int, int)");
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
			// Written once at the end, after all three instrument() calls.
			instrumenter.writeToFiles("E:\\testBin");
		} catch (WriteFilesException e) {
			e.printStackTrace();
		}
	}
}
