/*
 * Instruments methods across five classes of one compiled-class directory. Each class gets its own
 * round of setInstrumentedClassName, addInstrumentedMethod and instrument(). A single writeToFiles
 * call after the fifth round ends the session. The instrumenter object is shared by all rounds.
 * Every call has its own try block that prints the trace, so a failure in one round still lets the
 * later rounds run.
 */
package instrument.tutorial;

import instrument.export.exception.ClassNameNotFoundException;
import instrument.export.exception.FileNotFoundException;
import instrument.export.exception.InstrumentException;
import instrument.export.exception.MethodNotFoundException;
import instrument.export.exception.ParseClassFileException;
import instrument.export.exception.WriteFilesException;
import instrument.implement.InstrumenterImplementer;

public class InstrumenterTutorial6 {
	public static void main(String[] args) {
		InstrumenterImplementer instrumenter = new InstrumenterImplementer();

		// binary路径需要根据自己电脑上ATM所在的位置做相应修改
		try {
			instrumenter.setBinaryDirectory("D:\\devuser\\java_workspace\\ATM\\bin");
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (ParseClassFileException e1) {
			e1.printStackTrace();
		}

		// 以NetworkToBank为例
		try {
			instrumenter.setInstrumentedClassName("atm.physical.NetworkToBank");
		} catch (ClassNameNotFoundException e1) {
			e1.printStackTrace();
		}

		// 插装其中的sendMessage方法，可以根据自己的实际需求选择要插装的方法
		try {
			// Parameter and return types are fully qualified and separated by a comma and a space,
			// as in "banking.Status sendMessage(banking.Message, banking.Balances)".
			instrumenter.addInstrumentedMethod("banking.Status sendMessage(banking.Message, banking.Balances)");
		} catch (MethodNotFoundException e) {
			e.printStackTrace();
		}

		try {
			// instrument() runs right after each class's methods are added, before the next class
			// name is set.
			instrumenter.instrument();
		} catch (InstrumentException e) {
			e.printStackTrace();
		}

		// 以ReceiptPrinter为例
		try {
			instrumenter.setInstrumentedClassName("atm.physical.ReceiptPrinter");
		} catch (ClassNameNotFoundException e1) {
			e1.printStackTrace();
		}

		// 插装其中的printReceipt()方法，可以根据自己的实际需求选择要插装的方法
		try {
			instrumenter.addInstrumentedMethod("void printReceipt(banking.Receipt)");
		} catch (MethodNotFoundException e) {
			e.printStackTrace();
		}

		try {
			instrumenter.instrument();
		} catch (InstrumentException e) {
			e.printStackTrace();
		}

		// 以Withdrawal为例
		try {
			instrumenter.setInstrumentedClassName("atm.transaction.Withdrawal");
		} catch (ClassNameNotFoundException e1) {
			e1.printStackTrace();
		}

		// 插装其中的getSpecificsFromCustomer()方法，可以根据自己的实际需求选择要插装的方法
		try {
			instrumenter.addInstrumentedMethod("banking.Message getSpecificsFromCustomer()");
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
			instrumenter.setInstrumentedClassName("atm.physical.Log");
		} catch (ClassNameNotFoundException e1) {
			e1.printStackTrace();
		}

		// 插装其中的logSend()和logResponse(), 可以根据自己的实际需求选择要插装的方法
		try {
			// If logSend is rejected, logResponse is not added, because both adds are in one try
			// block.
			instrumenter.addInstrumentedMethod("void logSend(banking.Message)");
			instrumenter.addInstrumentedMethod("void logResponse(banking.Status)");
		} catch (MethodNotFoundException e) {
			e.printStackTrace();
		}

		try {
			instrumenter.instrument();
		} catch (InstrumentException e) {
			e.printStackTrace();
		}

		// 以VirtualCustomerConsole为例
		try {
			instrumenter.setInstrumentedClassName("atm.physical.virtual.VirtualCustomerConsole");
		} catch (ClassNameNotFoundException e1) {
			e1.printStackTrace();
		}

		// 插装其中的readMenuChoice()方法，可以根据自己的实际需求选择要插装的方法
		try {
			// An array parameter is written as its element type followed by brackets, here
			// java.lang.String[].
			instrumenter.addInstrumentedMethod("int readMenuChoice(java.lang.String, java.lang.String[])");
		} catch (MethodNotFoundException e) {
			e.printStackTrace();
		}

		try {
			instrumenter.instrument();
		} catch (InstrumentException e) {
			e.printStackTrace();
		}

		try {
			// Writes to the same directory given to setBinaryDirectory, once all five rounds are
			// done.
			instrumenter.writeToFiles("D:\\devuser\\java_workspace\\ATM\\bin");
		} catch (WriteFilesException e) {
			e.printStackTrace();
		}
	}
}
