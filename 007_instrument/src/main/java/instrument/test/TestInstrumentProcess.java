/*
 * Runs one instrumentation pass: sets a binary directory, a class and a method signature,
 * instruments, writes the output, then sets a log file path.
 */
package instrument.test;

import instrument.export.Instrumenter;
import instrument.export.LogFilePathSetter;
import instrument.implement.InstrumenterImplementer;

public class TestInstrumentProcess {
	
	public static void main(String[] args){
		
		Instrumenter instrumenter=new InstrumenterImplementer();
		try{
			instrumenter.setBinaryDirectory("E:\\Development_Src\\Jasmine\\Src\\instrument\\bin\\instrument\\trainmonitor");

			instrumenter.setInstrumentedClassName("instrument.trainmonitor.Controller");
			
			instrumenter.addInstrumentedMethod("void trainArriving(java.lang.String)");
			
			instrumenter.instrument();
			
			
			instrumenter.writeToFiles("E:\\testInstrument");
			
			
			LogFilePathSetter.setLogFilePath("E:\\log.txt");
		
		}catch(Exception exp){
			// Any step that throws skips the steps after it, and only the message is printed.
			System.out.println(exp.getMessage());
		}
		
	
	}

}
