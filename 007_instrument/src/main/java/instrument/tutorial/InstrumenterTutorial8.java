/*
 * Instruments eight methods of a single class in one round and writes the output to the source
 * directory. Each method is added in turn, then instrument() runs once for all of them, and
 * writeToFiles follows. The calls run on one instrumenter object, and each group's exception is
 * printed without stopping the program.
 */
package instrument.tutorial;

import instrument.export.exception.ClassNameNotFoundException;
import instrument.export.exception.FileNotFoundException;
import instrument.export.exception.InstrumentException;
import instrument.export.exception.MethodNotFoundException;
import instrument.export.exception.ParseClassFileException;
import instrument.export.exception.WriteFilesException;
import instrument.implement.InstrumenterImplementer;

public class InstrumenterTutorial8 {
	public static void main(String[] args) {
		InstrumenterImplementer instrumenter = new InstrumenterImplementer();

		// binary路径需要根据自己电脑上Microwave所在的位置做相应修改
		try {
			instrumenter.setBinaryDirectory("D:\\devuser\\java_workspace\\Microwave\\bin");
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (ParseClassFileException e1) {
			e1.printStackTrace();
		}

		// 以Microwave为例
		try {
			instrumenter.setInstrumentedClassName("MicrowaveFrame.Microwave");
		} catch (ClassNameNotFoundException e1) {
			e1.printStackTrace();
		}

		// 插装其中的一系列方法, 可以根据自己的实际需求选择要插装的方法
		try {
			// The first signature that throws ends this block, so the signatures after it are not
			// added, while instrument() below still runs.
			instrumenter.addInstrumentedMethod("boolean isOperationComplete()");
			instrumenter.addInstrumentedMethod("void openDoor()");
			instrumenter.addInstrumentedMethod("void closeDoor()");
			instrumenter.addInstrumentedMethod("void resume()");
			instrumenter.addInstrumentedMethod("void pause()");
			instrumenter.addInstrumentedMethod("void timer(int)");
			// A method with two int parameters is written as (int, int).
			instrumenter.addInstrumentedMethod("void timedCook(int, int)");
			instrumenter.addInstrumentedMethod("void clear()");
		} catch (MethodNotFoundException e) {
			e.printStackTrace();
		}

		try {
			instrumenter.instrument();
		} catch (InstrumentException e) {
			e.printStackTrace();
		}

		try {
			// Same path as passed to setBinaryDirectory.
			instrumenter.writeToFiles("D:\\devuser\\java_workspace\\Microwave\\bin");
		} catch (WriteFilesException e) {
			e.printStackTrace();
		}
	}
}
