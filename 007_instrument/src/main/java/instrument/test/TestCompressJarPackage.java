/*
 * Jars a directory's files with Utils.createJar, which then deletes all but the jar.
 */
package instrument.test;

import instrument.implement.Utils;

public class TestCompressJarPackage {
	
	
	public static void main(String[] args){
		try{
			Utils.createJar("E:\\testInstrument", "test.jar");
		}catch(Exception exp){
			exp.printStackTrace();
		}
		
	}

}
