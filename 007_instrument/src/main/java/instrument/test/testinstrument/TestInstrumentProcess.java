/*
 * Runs the instrumenter on the compiled trainmonitor classes for Controller's trainArriving,
 * writes the results to an output directory, then sets a log file path.
 */
package instrument.test.testinstrument;

import instrument.export.Instrumenter;
import instrument.export.LogFilePathSetter;
import instrument.implement.InstrumenterImplementer;

public class TestInstrumentProcess
{

	public static void main(String[] args)
	{
		Instrumenter instrumenter = new InstrumenterImplementer();
		try
		{
			instrumenter.setBinaryDirectory("E:\\Development_Src\\Jasmine\\Src\\instrument\\bin\\instrument\\trainmonitor");
			instrumenter.setInstrumentedClassName("instrument.trainmonitor.Controller");
			// The method is given as a signature string with return type and fully qualified
			// parameter types.
			instrumenter.addInstrumentedMethod("void trainArriving(java.lang.String)");
						
			instrumenter.instrument();
			instrumenter.writeToFiles("E:\\testInstrument");
			// set up log file path
			LogFilePathSetter.setLogFilePath("E:\\log.txt");
		} catch(Exception exp)
		{
			// A failure in any step skips the steps after it and prints only the exception
			// message.
			System.out.println(exp.getMessage());
		}
	}

}
