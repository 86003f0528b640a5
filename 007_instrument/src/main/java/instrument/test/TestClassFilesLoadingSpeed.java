/*
 * Times opening a jar and listing its class names with an Instrumenter, printing the class count
 * and then the elapsed milliseconds.
 */
package instrument.test;

import instrument.export.Instrumenter;
import instrument.implement.InstrumenterImplementer;

public class TestClassFilesLoadingSpeed {
	
	public static void main(String[] args){
		Instrumenter instrumenter=new InstrumenterImplementer();
		long start=System.currentTimeMillis();
		try{
			instrumenter.setJar("E:\\FineReport.jar");
			String[] classNames=instrumenter.getAllClassNames();
			System.out.print("loading "+classNames.length+" 共需 ");
		}catch(Exception exp){
			exp.printStackTrace();
		}
		// End is read after the catch, so a time is printed even when loading fails.
		long end=System.currentTimeMillis();
		System.out.println(end-start);
	}

}
