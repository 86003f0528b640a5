/*
 * Holds everything the tool keeps about one activity diagram. It stores the raw diagram element,
 * its converted view and internal graph, the verifier, the scenario paths, and the source, main,
 * class-path, jar, log and instrumented files used to run and check the code. It also keeps a
 * free-form verification state. Every method here is a plain getter or setter, and nothing is
 * checked or copied.
 */
package cn.edu.nju.seg.jasmine.mdlinformation;

import cb.petal.ActivityDiagram;

import cn.edu.nju.seg.jasmine.adverifier.ADVerifier;
import cn.edu.nju.seg.jasmine.modelparser.ActivityDiagramResultTable;
import cn.edu.nju.seg.jasmine.modelparser.ActivityGraph;
import cn.edu.nju.seg.jasmine.modelparser.TestGenActivityDiagramView;
import cn.edu.nju.seg.jasmine.modelparser.TestGenCaseTable;

import java.io.File;
import java.util.ArrayList;

public class ActivityDiagramNode extends Diagram {
	private ActivityDiagram ad;         //原始活动图元素
    private TestGenActivityDiagramView tgad;	//转换活动图
	private ActivityGraph ag;	//内部活动图
	/**
	 * Starts as an empty list so the getter never returns null until a setter replaces it; the
	 * getter hands out this same list, so callers that add scenarios change the node.
	 */
	private ArrayList activityScenarioViews=new ArrayList(); //属于该活动图的Scenario，即运行路径
	private ADVerifier adv;
	private File   logFile;    //log文件
	private File   sourceFiles;
	private File   mainFile;	
	private File   classPathFile;	
	/**
	 * Also starts empty and is returned as the live list; setJarFiles replaces the reference, null
	 * included.
	 */
	private ArrayList   jarFiles = new ArrayList();
	private File interpolatedFiles;
	/**
	 * Any string is accepted; the four states named are not enforced by the setter.
	 */
	private String verfiyState; //正在验证,已验证可以,已验证错误,未验证
	private TestGenCaseTable table;
	private ActivityDiagramResultTable adrt;
	
	/**
	 * @return Returns the ad.
	 */
	public ActivityDiagram getAd() {
		return ad;
	}
	/**
	 * @param ad The ad to set.
	 */
	public void setAd(ActivityDiagram ad) {
		this.ad = ad;
	}
	
	public ADVerifier getAdv() {
		return adv;
	}
	public void setAdv(ADVerifier adv) {
		this.adv = adv;
	}
	/**
	 * @return Returns the ag.
	 */
	public ActivityGraph getAg() {
		return ag;
	}
	/**
	 * @param ag The ag to set.
	 */
	public void setAg(ActivityGraph ag) {
		this.ag = ag;
	}
	
	public File getInterpolatedFiles() {
		return interpolatedFiles;
	}
	public void setInterpolatedFiles(File interpolatedFiles) {
		this.interpolatedFiles = interpolatedFiles;
	}
	public File getLogFile() {
		return logFile;
	}
	public void setLogFile(File logFile) {
		this.logFile = logFile;
	}
	/**
	 * @return Returns the mainFile.
	 */
	public File getMainFile() {
		return mainFile;
	}
	/**
	 * @param mainFile The mainFile to set.
	 */
	public void setMainFile(File mainFile) {
		this.mainFile = mainFile;
	}
	/**
	 * @return Returns the sourceFiles.
	 */
	public File getSourceFiles() {
		return sourceFiles;
	}
	/**
	 * @param sourceFiles The sourceFiles to set.
	 */
	public void setSourceFiles(File sourceFiles) {
		this.sourceFiles = sourceFiles;
	}
	/**
	 * @return Returns the tgad.
	 */
	public TestGenActivityDiagramView getTgad() {
		return tgad;
	}
	/**
	 * @param tgad The tgad to set.
	 */
	public void setTgad(TestGenActivityDiagramView tgad) {
		this.tgad = tgad;
	}
	
	public String getVerfiyState() {
		return verfiyState;
	}
	public void setVerfiyState(String verfiyState) {
		this.verfiyState = verfiyState;
	}
	/**
	 * Returns the stored list itself, not a copy.
	 */
	public ArrayList getActivityScenarioViews() {
		return activityScenarioViews;
	}
	public void setActivityScenarioViews(ArrayList activityScenarioViews) {
		this.activityScenarioViews = activityScenarioViews;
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
	 * Replaces the whole list rather than merging into it.
	 */
	public void setJarFiles(ArrayList jarFiles) {
		this.jarFiles = jarFiles;
	}
}
