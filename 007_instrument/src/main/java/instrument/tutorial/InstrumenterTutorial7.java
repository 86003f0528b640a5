/*
 * Instruments methods of three classes in a compiled-class directory in three rounds, each round
 * being set class, add methods, instrument(). All rounds are followed by one writeToFiles to the
 * source directory. Each call catches its checked exception, prints it and continues.
 */
package instrument.tutorial;

import instrument.export.exception.ClassNameNotFoundException;
import instrument.export.exception.FileNotFoundException;
import instrument.export.exception.InstrumentException;
import instrument.export.exception.MethodNotFoundException;
import instrument.export.exception.ParseClassFileException;
import instrument.export.exception.WriteFilesException;
import instrument.implement.InstrumenterImplementer;

public class InstrumenterTutorial7 {
	public static void main(String[] args) {
		InstrumenterImplementer instrumenter = new InstrumenterImplementer();

		try {
			// The directory must hold the compiled classes named below; a missing path raises
			// FileNotFoundException, and an unreadable class file raises ParseClassFileException.
			instrumenter.setBinaryDirectory("D:\\devuser\\java_workspace\\ATM_OLD\\bin");
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (ParseClassFileException e1) {
			e1.printStackTrace();
		}

		// 以CustomerConsole为例
		try {
			instrumenter.setInstrumentedClassName("atm.CustomerConsole");
		} catch (ClassNameNotFoundException e1) {
			e1.printStackTrace();
		}

		// 插装其中的display方法，可以根据自己的实际需求选择要插装的方法
		try {
			instrumenter.addInstrumentedMethod("void display(java.lang.String)");
		} catch (MethodNotFoundException e) {
			e.printStackTrace();
		}

		try {
			instrumenter.instrument();
		} catch (InstrumentException e) {
			e.printStackTrace();
		}

		// 以Balances为例
		try {
			instrumenter.setInstrumentedClassName("atm.Balances");
		} catch (ClassNameNotFoundException e1) {
			e1.printStackTrace();
		}

		// 插装其中的verifyAccount和addMoney方法，可以根据自己的实际需求选择要插装的方法
		try {
			// The methods are added in a different order than in other tutorials; if verifyAccount
			// throws, addMoney is skipped.
			instrumenter.addInstrumentedMethod("boolean verifyAccount(int)");
			instrumenter.addInstrumentedMethod("int addMoney(int)");
		} catch (MethodNotFoundException e) {
			e.printStackTrace();
		}

		try {
			instrumenter.instrument();
		} catch (InstrumentException e) {
			e.printStackTrace();
		}

		// 以Log为例
		try {
			instrumenter.setInstrumentedClassName("atm.Log");
		} catch (ClassNameNotFoundException e1) {
			e1.printStackTrace();
		}

		// 插装其中的createLog和addDepositLog方法，可以根据自己的实际需求选择要插装的方法
		try {
			// If createLog's signature throws, addDepositLog in the same block is never attempted.
			instrumenter.addInstrumentedMethod("void createLog()");
			instrumenter.addInstrumentedMethod("void addDepositLog(int, int)");
		} catch (MethodNotFoundException e) {
			e.printStackTrace();
		}

		try {
			instrumenter.instrument();
		} catch (InstrumentException e) {
			e.printStackTrace();
		}

		try {
			// Output goes to the directory given to setBinaryDirectory above.
			instrumenter.writeToFiles("D:\\devuser\\java_workspace\\ATM_OLD\\bin");
		} catch (WriteFilesException e) {
			e.printStackTrace();
		}
	}
}
