/*
 * Same steps as case3 on the case4 classes, again targeting m on B, which declares no m of its
 * own.
 */
package instrument.test.testinstrument.case4;

import instrument.export.Instrumenter;
import instrument.export.LogFilePathSetter;
import instrument.implement.InstrumenterImplementer;

public class InstrumenterDriver
{
	public static void main(String[] args)
	{
		Instrumenter instrumenter = new InstrumenterImplementer();
		try
		{
			instrumenter.setBinaryDirectory("E:\\Jasmine\\Src\\instrument\\bin\\instrument\\test\\testinstrument\\case4");
			instrumenter.setInstrumentedClassName("instrument.test.testinstrument.case4.B");  // B.m			
			instrumenter.addInstrumentedMethod("void m()");
						
			instrumenter.instrument();
			instrumenter.writeToFiles("E:\\testInstrument");
			// set up log file path
			LogFilePathSetter.setLogFilePath("E:\\log.txt");
		} catch(Exception exp)
		{
			// A failure in any step skips the steps after it and prints the stack trace.
			exp.printStackTrace();
		}
	}
}
