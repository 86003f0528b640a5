package cn.edu.nju.seg.jasmine.iodv.util;

/** Common constant variables for resources. <br>
 * Jasmine
 */

public class ResConstants {
    /** Folder of ece byte codes */
    public final static String bytecodeFolder = "Byte Codes";  
    
    /**Folder of UML models*/
    public final static String modelFolder = "UML Models"; 
    
    /**Folder test cases*/
    public final static String testCaseFolder = "TestCases";
    
    /**Folder of run sessions */
    public final static String runFolder = "Run Session";
    
    /**Extension of case file */
    public final static String caseFile = "tcs";
    
    /**Extension of run suite file*/
    public final static String runSuiteFile = "run";
    
    /**Extension of result file*/
    public final static String runResultFile = "rslt";
    
    /**Instrument folder for java byte codes*/
    public final static String InstrumentCode = "InstrumentCode";
    
    /**Name of configure file */
    public final static String configFile = ".config";
    
    /**Name of suite file */
    public final static String suiteFile = "suite.info";
    
    /**Folder of verify information*/
    public final static String verifyFolder = "Verify Manager"; 
    
    /**Extension of verify information file*/
    public final static String verifyFile = "ver"; 
    
    /**Extension of result log file*/
    public final static String logResultFile = "result"; 
    
    /**JasmineIODV Nature ID*/
    public static final String jasmineIODVProjectNature = "cn.edu.nju.seg.uimdriver.jasmineiodvnature";
	
    /**JasmineIODV Builder ID*/
	public static final String jasmineIODVProjectBuilder = "cn.edu.nju.seg.uimdriver.jasmineiodvbuilder";
	/**JasmineIODV TestcaseEditor ID*/
	public static final String testcaseEditorId = "cn.edu.nju.seg.jasmine.iodv.TestcaseEditor";
	/**JasmineIODV TestsuiteEditor ID*/
	public static final String testsuiteIODVEditorId = "cn.edu.nju.seg.jasmine.iodv.TestsuiteEditor";
	/**JasmineIODV RuncaseEditor ID*/
	public static final String runcaseEditorId = "cn.edu.nju.seg.jasmine.iodv.RuncaseEditor";

}
