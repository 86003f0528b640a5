/*
 * Walks through one instrumentation session and provides console-input helpers. tutorial() sets a
 * source directory and prints every class name found there. It then sets one class, prints that
 * class's methods, adds one method, instruments it and writes the output to a second directory.
 * Unlike the other tutorials, exceptions are reported by printing only their messages. The reader
 * helpers all share one static BufferedReader on System.in, and each reads one line.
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

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class InstrumenterTutotial {
	public static void main(String[] args) {
		// main only delegates to tutorial(); the input helpers below are not called along this
		// path.
		tutorial();
	}

	public static void tutorial() {
		Instrumenter instrumenter = new InstrumenterImplementer();

		/* 设置来源binary目录 */
		String binaryDirectory = "E:\\testBin";
		try {
			instrumenter.setBinaryDirectory(binaryDirectory);
		} catch (FileNotFoundException exp1) {
			System.out.println(exp1.getMessage());
		} catch (ParseClassFileException exp2) {
			System.out.println(exp2.getMessage());
		}

		/* 获取该binary目录内所有类名，可用来让用户选择要进行插装的类名 */
		String[] classNames = instrumenter.getAllClassNames();
		print(classNames);
		System.out.println();

		/* 设置要插装的类名 */
		String className = "atm.CustomerConsole";
		try {
			instrumenter.setInstrumentedClassName(className);
		} catch (ClassNameNotFoundException exp) {
			System.out.println(exp.getMessage());
		}

		/* 获取该类下所有方法， 可用来让用户选择要进行插装的方法 */
		String[] allMethods = instrumenter.getAllMethodsOfInstrumentedClass();
		print(allMethods);
		System.out.println();

		/* 设置待插装的方法 */
		String method = "void display(java.lang.String)";
		try {
			instrumenter.addInstrumentedMethod(method);
		} catch (MethodNotFoundException exp) {
			System.out.println(exp.getMessage());
		}

		/* 开始进行插装 */
		try {
			instrumenter.instrument();
		} catch (InstrumentException exp) {
			System.out.println(exp.getMessage());
		}

		/* 将插装结果写入文件，成为完整的可运行代码 */
		String storePath = "E:\\ATM\\bin";
		try {
			instrumenter.writeToFiles(storePath);
		} catch (WriteFilesException exp) {
			System.out.println(exp.getMessage());
		}
	}

	/**
	 * One reader is shared by every helper, so successive calls consume successive lines of
	 * standard input.
	 */
	static BufferedReader br = new BufferedReader(new InputStreamReader(System.in));

	/* 让用户选择待插装的binary目录 */
	public static String getBinPathToInstrument() {
		String binPath = null;
		try {
			// readLine returns null at end of input, and this method then returns that null.
			binPath = br.readLine();
		} catch (Exception e) {
			// On an exception, the message goes to standard error and null is returned.
			System.err.println("You should input a binPath!");
		}
		return binPath;
	}

	/* 将Object数组每个元素的toString输出到控制台（可以供用户选择类名时用） */
	public static void print(Object[] objs) {
		// objs must be non-null and must have no null elements, because toString is called on each
		// element.
		for (int i = 0; i < objs.length; i++)
			System.out.println(objs[i].toString());
	}

	/* 让用户选择待插装的类名 */
	public static String getClassNameToInstrument() {
		String className = null;
		try {
			// Returns the next input line, or null at end of stream or when the read throws.
			className = br.readLine();
		} catch (Exception e) {
			System.err.println("You should input a class name!");
		}
		return className;
	}

	/* 让用户选择待插装的方法 */
	public static String getMethodToInstrument() {
		String methodName = null;
		try {
			// Returns the raw line as typed; the line is not checked against the "returnType
			// name(params)" format before being returned.
			methodName = br.readLine();
		} catch (Exception e) {
			System.err.println("You should input a method!");
		}
		return methodName;
	}

	/* 让用户选择输出的插装结果位置 */
	public static String getBinPathToStore() {
		String binPathToStore = null;
		try {
			// Returns one line from standard input, or null when nothing can be read.
			binPathToStore = br.readLine();
		} catch (Exception e) {
			System.err.println("You should input a bin path to store the instrumented code!");
		}
		return binPathToStore;
	}

	/* 让用户输入日志文件存储路径 */
	public static String getLogFilePath() {
		String logFilePath = null;
		try {
			// Like the other helpers, it returns the line unchanged, or null after printing a
			// message on failure.
			logFilePath = br.readLine();
		} catch (Exception e) {
			System.err.println("You should input a log file path to save the executing trace!");
		}
		return logFilePath;
	}

}
