package cn.edu.nju.seg.jasmine.mdlinformation;

import cb.petal.PetalFile;

import cn.edu.nju.seg.jasmine.modelparser.TestGenTreeNode;

import java.util.ArrayList;

public class MDLInformation {
	private ArrayList diagramList=new ArrayList();  //模型图元素列表
	private PetalFile petalFile;
	private TestGenTreeNode modelManager;
	/**
	 * Static, so every instance shares one code tree. Setting it through any caller replaces it
	 * for all.
	 */
	static TestGenTreeNode codeManger ;
	private TestGenTreeNode TestCaseManager;
	private TestGenTreeNode ResultManager;


	/**
	 * Linear search that returns the first diagram with this name in list order, or null if none
	 * matches. Every entry must be a Diagram with a non-null name, or the cast or equals call
	 * throws.
	 */
	public Diagram getDiagramByName(String n)
	{
		int i;
		for(i=0;i<diagramList.size();i++)
		{
			Diagram d=(Diagram)diagramList.get(i);
			if(d.getName().equals(n))
				return d;
		}
		return null;
	}
	/**
	 * @return Returns the diagramList.
	 */
	public ArrayList getDiagramList() {
		// Returns the live list, not a copy.
		return diagramList;
	}
	/**
	 * @param diagramList The diagramList to set.
	 */
	public void setDiagramList(ArrayList diagramList) {
		this.diagramList = diagramList;
	}
	/**
	 * @return Returns the petalFile.
	 */
	public PetalFile getPetalFile() {
		return petalFile;
	}
	/**
	 * @param petalFile The petalFile to set.
	 */
	public void setPetalFile(PetalFile petalFile) {
		this.petalFile = petalFile;
	}
	
	/** 代码管理器树，用于生成项目树，包含代码，插桩代码
	 * @return codeManger
	 */
	public static TestGenTreeNode getCodeManger() {
		return codeManger;
	}
	/**
	 * @param codeManger 设置 codeManger 
	 */
	public static void setCodeManger(TestGenTreeNode codeManger) {
		MDLInformation.codeManger = codeManger;
	}
	public TestGenTreeNode getModelManager() {
		return modelManager;
	}
	/**
	 * @param modelManager 设置 modelManager 
	 */
	public void setModelManager(TestGenTreeNode modelManager) {
		this.modelManager = modelManager;
	}
	/**
	 * @return resultManager
	 */
	public TestGenTreeNode getResultManager() {
		return ResultManager;
	}
	/**
	 * @param resultManager 设置 resultManager 
	 */
	public void setResultManager(TestGenTreeNode resultManager) {
		ResultManager = resultManager;
	}
	/**
	 * @return testCaseManager
	 */
	public TestGenTreeNode getTestCaseManager() {
		return TestCaseManager;
	}
	/**
	 * @param testCaseManager 设置 testCaseManager
	 */
	public void setTestCaseManager(TestGenTreeNode testCaseManager) {
		TestCaseManager = testCaseManager;
	}
	

}
