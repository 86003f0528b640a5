/*
 * Holds everything kept about one state diagram. It stores the raw element, the statechart model,
 * its view and verifier, the source, main, class-path, jar, log and instrumented files used to run
 * and check it, and a verification state. Every method is a plain getter or setter with no checks
 * or copying.
 */
package cn.edu.nju.seg.jasmine.mdlinformation;

import cb.petal.StateDiagram;

import cn.edu.nju.seg.jasmine.modelparser.StateChartResultTable;
import cn.edu.nju.seg.jasmine.modelparser.TestGenStateChartView;
import cn.edu.nju.seg.jasmine.statechartverifier.Statechart;
import cn.edu.nju.seg.jasmine.statechartverifier.StatechartVerifier;

import java.io.File;
import java.util.ArrayList;

public class StateChartNode extends Diagram {
	private StateDiagram sd;
	/**
	 * Package-private, so classes in this package can read or write it directly as well as through
	 * getSc and setSc.
	 */
	Statechart  sc;
	private TestGenStateChartView tgscv;
	private StatechartVerifier sv;
	private File   sourceFiles;
	private File   mainFile;
	private File   classPathFile;	
	/**
	 * Starts empty so getJarFiles never returns null before a setter is called; the live list is
	 * returned, so additions by callers land here.
	 */
	private ArrayList   jarFiles = new ArrayList();
	private File interpolatedFiles;
	/**
	 * Any string is stored; the four states listed are not checked.
	 */
	private String verfiyState; //正在验证,已验证可以,已验证错误,未验证
	private StateChartResultTable adrt;
	private File	   logFile;    //log文件
	public File getInterpolatedFiles() {
		return interpolatedFiles;
	}
	public void setInterpolatedFiles(File interpolatedFiles) {
		this.interpolatedFiles = interpolatedFiles;
	}
	public File getMainFile() {
		return mainFile;
	}
	public void setMainFile(File mainFile) {
		this.mainFile = mainFile;
	}
	public StateDiagram getSd() {
		return sd;
	}
	public void setSd(StateDiagram sd) {
		this.sd = sd;
	}
	public File getSourceFiles() {
		return sourceFiles;
	}
	public void setSourceFiles(File sourceFiles) {
		this.sourceFiles = sourceFiles;
	}
	public StatechartVerifier getSv() {
		return sv;
	}
	public void setSv(StatechartVerifier sv) {
		this.sv = sv;
	}
	public TestGenStateChartView getTgscv() {
		return tgscv;
	}
	public void setTgscv(TestGenStateChartView tgscv) {
		this.tgscv = tgscv;
	}
	public String getVerfiyState() {
		return verfiyState;
	}
	public void setVerfiyState(String verfiyState) {
		this.verfiyState = verfiyState;
	}
	public Statechart getSc() {
		return sc;
	}
	public void setSc(Statechart sc) {
		this.sc = sc;
	}
	public File getClassPathFile() {
		return classPathFile;
	}
	public void setClassPathFile(File classPathFile) {
		this.classPathFile = classPathFile;
	}
	public ArrayList getJarFiles() {
		return jarFiles;
	}
	/**
	 * Swaps in the given list reference, so later changes to that list show through this node.
	 */
	public void setJarFiles(ArrayList jarFiles) {
		this.jarFiles = jarFiles;
	}
	public File getLogFile() {
		return logFile;
	}
	public void setLogFile(File logFile) {
		this.logFile = logFile;
	}

}
