package cn.edu.nju.seg.jasmine.mdlinformation;

import cb.petal.InteractionDiagram;

import cn.edu.nju.seg.jasmine.modelparser.SequenceGraph;
import cn.edu.nju.seg.jasmine.modelparser.TestGenSequenceDiagramView;
import cn.edu.nju.seg.jasmine.sdt.CodeManager;
import cn.edu.nju.seg.jasmine.sdt.SDEventDAG;
import cn.edu.nju.seg.jasmine.sdt.SDRET;
import cn.edu.nju.seg.jasmine.sdt.TestCaseManager;

import java.io.File;
import java.util.ArrayList;

/**
 * Holds one sequence diagram: the original element, its converted view, sequence graph and event
 * DAG, its code and test-case managers, and its files. Unlike the activity node, sourceFiles and
 * interpolatedFiles are lists here. They start as null rather than empty, so callers must set them
 * before use.
 */
public class SequenceDiagramNode extends Diagram {
	private InteractionDiagram id;      //原始序列图元素
	private TestGenSequenceDiagramView tgsd;
	private ArrayList sourceFiles;
	private File 	  mainFile;
	private ArrayList interpolatedFiles;
	private File targetDic;
	private CodeManager cm;
	private TestCaseManager tcm;
	private SDRET	sdret;
	private SequenceGraph sequenceGraph;
	private SDEventDAG sdEventDAG;
	
	
	
	
	public CodeManager getCm() {
		return cm;
	}
	public void setCm(CodeManager cm) {
		this.cm = cm;
	}
	/**
	 * @return Returns the id.
	 */
	public InteractionDiagram getId() {
		return id;
	}
	/**
	 * @param id The id to set.
	 */
	public void setId(InteractionDiagram id) {
		this.id = id;
	}
	/**
	 * @return Returns the interpolatedFiles.
	 */
	public ArrayList getInterpolatedFiles() {
		// Returns the held list itself, or null if it was never set.
		return interpolatedFiles;
	}
	/**
	 * @param interpolatedFiles The interpolatedFiles to set.
	 */
	public void setInterpolatedFiles(ArrayList interpolatedFiles) {
		this.interpolatedFiles = interpolatedFiles;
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
	public ArrayList getSourceFiles() {
		// Returns the held list itself, or null if it was never set.
		return sourceFiles;
	}
	/**
	 * @param sourceFiles The sourceFiles to set.
	 */
	public void setSourceFiles(ArrayList sourceFiles) {
		this.sourceFiles = sourceFiles;
	}
	
	/**
	 * @return Returns the tcm.
	 */
	public TestCaseManager getTcm() {
		return tcm;
	}
	/**
	 * @param tcm The tcm to set.
	 */
	public void setTcm(TestCaseManager tcm) {
		this.tcm = tcm;
	}
	/**
	 * @return Returns the tgsd.
	 */
	public TestGenSequenceDiagramView getTgsd() {
		return tgsd;
	}
	/**
	 * @param tgsd The tgsd to set.
	 */
	public void setTgsd(TestGenSequenceDiagramView tgsd) {
		this.tgsd = tgsd;
	}
	
	/**
	 * @return Returns the targetDic.
	 */
	public File getTargetDic() {
		return targetDic;
	}
	/**
	 * @param targetDic The targetDic to set.
	 */
	public void setTargetDic(File targetDic) {
		this.targetDic = targetDic;
	}
	
	
	public SequenceGraph getSequenceGraph() {
		return sequenceGraph;
	}
	public void setSequenceGraph(SequenceGraph sequenceGraph) {
		this.sequenceGraph = sequenceGraph;
	}
	public SDEventDAG getSdEventDAG() {
		return sdEventDAG;
	}
	public void setSdEventDAG(SDEventDAG sdEventDAG) {
		this.sdEventDAG = sdEventDAG;
	}
}
