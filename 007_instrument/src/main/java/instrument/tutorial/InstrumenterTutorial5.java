/*
 * Instruments methods of two classes from a compiled-class directory in two rounds. Each round
 * sets the class, adds methods and calls instrument(). A single writeToFiles call at the end
 * writes to the source directory. Each call's checked exception is printed and execution carries
 * on.
 */
package instrument.tutorial;

import instrument.export.exception.ClassNameNotFoundException;
import instrument.export.exception.FileNotFoundException;
import instrument.export.exception.InstrumentException;
import instrument.export.exception.MethodNotFoundException;
import instrument.export.exception.ParseClassFileException;
import instrument.export.exception.WriteFilesException;
import instrument.implement.InstrumenterImplementer;

public class InstrumenterTutorial5 {
	public static void main(String[] args) {
		// Declared as the implementing class; every method called on it here is also called
		// through the Instrumenter interface in other tutorials.
		InstrumenterImplementer instrumenter = new InstrumenterImplementer();

		// binary路径需要根据自己电脑上ATM所在的位置做相应修改
		try {
			instrumenter.setBinaryDirectory("D:\\devuser\\java_workspace\\ATM\\bin");
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (ParseClassFileException e1) {
			e1.printStackTrace();
		}

		// 以VirtualATM为例
		try {
			instrumenter.setInstrumentedClassName("atm.virtual.VirtualATM");
		} catch (ClassNameNotFoundException e1) {
			e1.printStackTrace();
		}

		// 插装其中的两个方法，可以根据自己的实际需求选择要插装的方法
		try {
			// A rejected switchOn signature causes performStartup to be skipped, because they
			// share one try block.
			instrumenter.addInstrumentedMethod("void switchOn()");
			instrumenter.addInstrumentedMethod("void performStartup()");
		} catch (MethodNotFoundException e) {
			e.printStackTrace();
		}

		try {
			instrumenter.instrument();
		} catch (InstrumentException e) {
			e.printStackTrace();
		}

		// 以VirtualOperatorPanel为例
		try {
			instrumenter.setInstrumentedClassName("atm.physical.virtual.VirtualOperatorPanel");
		} catch (ClassNameNotFoundException e1) {
			e1.printStackTrace();
		}

		// 插装其中的getInitialCash()方法，可以根据自己的实际需求选择要插装的方法
		try {
			// Reference return types are written fully qualified with their package, here
			// banking.Money.
			instrumenter.addInstrumentedMethod("banking.Money getInitialCash()");
		} catch (MethodNotFoundException e) {
			e.printStackTrace();
		}

		try {
			instrumenter.instrument();
		} catch (InstrumentException e) {
			e.printStackTrace();
		}

		try {
			// Written back to the same directory the classes were loaded from.
			instrumenter.writeToFiles("D:\\devuser\\java_workspace\\ATM\\bin");
		} catch (WriteFilesException e) {
			e.printStackTrace();
		}
	}
}
