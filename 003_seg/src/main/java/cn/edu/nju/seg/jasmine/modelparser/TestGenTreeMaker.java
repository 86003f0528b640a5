package cn.edu.nju.seg.jasmine.modelparser;

import cb.petal.ActivityDiagram;
import cb.petal.ClassCategory;
import cb.petal.ClassDiagram;
import cb.petal.InteractionDiagram;
import cb.petal.List;
import cb.petal.PetalFile;
import cb.petal.PetalNode;
import cb.petal.PetalObject;
import cb.petal.StateDiagram;

import cn.edu.nju.seg.jasmine.mdlinformation.ActivityDiagramNode;
import cn.edu.nju.seg.jasmine.mdlinformation.ClassDiagramNode;
import cn.edu.nju.seg.jasmine.mdlinformation.Diagram;
import cn.edu.nju.seg.jasmine.mdlinformation.MDLInformation;
import cn.edu.nju.seg.jasmine.mdlinformation.SequenceDiagramNode;
import cn.edu.nju.seg.jasmine.mdlinformation.StateChartNode;

import java.util.ArrayList;

/**
 * Builds the project tree for a petal file. Every diagram is first registered in MDLInformation,
 * then four manager subtrees are built that each list all of those diagrams.
 */
public class TestGenTreeMaker 
{

	private TestGen tg;

	private MDLInformation mdlInfor;
	
	public TestGenTreeMaker()
	{	
	}
	
	/**
	 * tg and mdlInfor are set first because parseDiagrams and BuildeManager both read them. The
	 * diagram list is appended to, never cleared, so a second call registers the same diagrams
	 * again.
	 */
	public TestGenTreeNode parseTreeFromPetalFile(PetalFile tree,TestGen testGen) 
	{
	
		this.tg = testGen;
		this.mdlInfor = tg.getMdlInformation();
		TestGenTreeNode view= null;
		TestGenTreeNode top= new TestGenTreeNode(100, "工程：" + tree.getModelName());

		ClassCategory cat= tree.getLogicalCategory();

		// Must run before the managers are built, since BuildeManager only lists what is already
		// in the diagram list.
		parseDiagrams(cat);

		// create js model manager
		view = new TestGenTreeNode(101, "模型管理器"); 
		BuildeManager(view);
		top.add(view);
		mdlInfor.setModelManager(view);
		
		// create code manager
		view = new TestGenTreeNode(102, "代码管理器");
		BuildeManager(view);
		top.add(view);
		// The code manager goes through a static setter on MDLInformation; the other three
		// managers go through the instance.
		MDLInformation.setCodeManger(view);
		
		// create test case manager
		view = new TestGenTreeNode(104, "测试案例管理器");
		BuildeManager(view);
		top.add(view);
		mdlInfor.setTestCaseManager(view);
		
		//create result manager
		view = new TestGenTreeNode(103, "结果管理器");
		BuildeManager(view);
		top.add(view);
		mdlInfor.setResultManager(view);
		return top;
	}

	/**
	 * Adds one child per registered diagram, in list order: type 11 class, 12 sequence, 14 state,
	 * 15 activity. Other diagram types are skipped. The content is the wrapper node, not the petal
	 * diagram. New nodes are made on every call because add on a DefaultMutableTreeNode moves it
	 * away from any earlier parent.
	 */
	private void BuildeManager(TestGenTreeNode parent)
	{
		ArrayList diagrams = mdlInfor.getDiagramList();
		Diagram dia;
		TestGenTreeNode child = new TestGenTreeNode();
		
		for(int i=0;i<diagrams.size();i++)
		{
			dia = (Diagram)diagrams.get(i);
			
			if(dia instanceof ClassDiagramNode)
			{				
				PetalNode node = ((ClassDiagramNode)dia).getCd();
				child = new TestGenTreeNode(11,((ClassDiagram)node).getNameParameter() + " (类图)");
				child.setContent(dia);
				parent.add(child);
			}
			else if(dia instanceof SequenceDiagramNode)
			{
				PetalNode node = ((SequenceDiagramNode)dia).getId();
				child = new TestGenTreeNode(12,((InteractionDiagram)node).getNameParameter() + " (顺序图)");
				child.setContent(dia);
				parent.add(child);
			}
			else if(dia instanceof StateChartNode)
			{
				PetalNode node = ((StateChartNode)dia).getSd();
				child = new TestGenTreeNode(14,((StateDiagram)node).getNameParameter()+" (状态图)");
				child.setContent(dia);
				parent.add(child);
			}
			else if(dia instanceof ActivityDiagramNode)
			{
				PetalNode node = ((ActivityDiagramNode)dia).getAd();
				child = new TestGenTreeNode(15,((ActivityDiagram)node).getNameParameter()+" (活动图)");
				child.setContent(dia);
				parent.add(child);
			}
		}
		
	}
	
	/**
	 * Class and sequence diagrams come from the logical presentations. State and activity diagrams
	 * come from the "statediagrams" list inside the "statemachine" property. Any other node is
	 * ignored. Every wrapper starts in state "New", and each one gets its own view built with tg.
	 */
	private void parseDiagrams(ClassCategory category) 
	{

		//All UML diagram are stored in List object respectively,
		//So first of all I get the List object,such as logicalPresentations, 
		//statemachine and so on
		//Then get all the diagram objects which are same type from list object
		//each diagram object is wrapped in a diagram node
		//and recorded in the diagram list of the MDLInformation
 
		List presentations = category.getLogicalPresentations();
		if (presentations != null) 
		{
			//presentations的type为List元素为PetalNode，故用java的List取出
			java.util.List elems= presentations.getElements();

			for (int i= 0; i<elems.size(); i++) 
			{
				//每一个元素为一个PetalNode
				PetalNode node = (PetalNode)elems.get(i);

				if (node instanceof ClassDiagram) 
				{
					ClassDiagramNode classDiagramNode = new ClassDiagramNode();
					ClassDiagram cd = (ClassDiagram) node;
					TestGenClassDiagramView classView = new TestGenClassDiagramView(cd,tg);
					classDiagramNode.setCd(cd);
					classDiagramNode.setName(cd.getNameParameter());
					classDiagramNode.setState("New");
					classDiagramNode.setTgcdv(classView);
					mdlInfor.getDiagramList().add(classDiagramNode);
				}
				else if (node instanceof InteractionDiagram) 
				{
					SequenceDiagramNode sequenceDiagramNode = new SequenceDiagramNode();
					InteractionDiagram id = (InteractionDiagram) node;
					TestGenSequenceDiagramView sequView = new TestGenSequenceDiagramView(id,tg);
					sequenceDiagramNode.setId(id);
					sequenceDiagramNode.setName(id.getNameParameter());
					sequenceDiagramNode.setState("New");
					sequenceDiagramNode.setTgsd(sequView);
					mdlInfor.getDiagramList().add(sequenceDiagramNode);
				}
			}
		}//if(presentations!=null)
		
		

		PetalObject stateMachine= (PetalObject) category.getProperty("statemachine");
		
		// Without a state machine, only class and sequence diagrams are registered.
		if (stateMachine == null) 
		{
			return;
		}

		
		// in StateMachine, get all statediagrams
		//In PetalFile,there is a "statediagrams"List in "statemachine"
		//all statediagrams are stored in List object,
		//So first get the list
		//For each StateDiagram object, i encapuslate it into StateChartNode
		//and mdlInformation list records all the stateChartNode
		List diagrams= (List) stateMachine.getProperty("statediagrams");

		if (diagrams == null) 
		{
			return;
		}

		java.util.List elems= diagrams.getElements();

		for (int i= 0; i<elems.size(); i++) 
		{
			PetalNode node= (PetalNode)elems.get(i);

			if (node instanceof StateDiagram) 
			{
				StateChartNode stateChartNode = new StateChartNode();

				StateDiagram sd= (StateDiagram) node;
				TestGenStateChartView stateView = new TestGenStateChartView(sd,tg);
			
				stateChartNode.setSd(sd);
				stateChartNode.setName(sd.getNameParameter());
				stateChartNode.setState("New");
				stateChartNode.setVerifyState("New");
				stateChartNode.setTgscv(stateView);
				mdlInfor.getDiagramList().add(stateChartNode);		
			}	
			else if (node instanceof ActivityDiagram) 
			{
				ActivityDiagramNode activityDiagramNode = new ActivityDiagramNode();
				ActivityDiagram ad= (ActivityDiagram) node;
				TestGenActivityDiagramView actView = new TestGenActivityDiagramView(ad,tg);
			
				activityDiagramNode.setAd(ad);
				activityDiagramNode.setName(ad.getNameParameter());
				activityDiagramNode.setState("New");
				activityDiagramNode.setVerifyState("New");
				activityDiagramNode.setTgad(actView);
				mdlInfor.getDiagramList().add(activityDiagramNode);
			}
		}
	
	
	}
	
	/**
	 * create a child node for the parent in PetalFileTreeView.
	 * 
	 * @param parent
	 *            the parent node of the child to be created
	 * @param childName
	 *            the node name to be created
	 * @return the node created
	 */
	private TestGenTreeNode addNode(TestGenTreeNode parent, String childName,int nodeType) 
	{	
		TestGenTreeNode child;
		child= new TestGenTreeNode(nodeType, childName);
		parent.add(child);
		
		return child;
	}
	
	/**
	 * create a child node at the front of the parent's children in PetalFileTreeView.
	 * 
	 * @param parent
	 *            the parent node of the child to be created
	 * @param childName
	 *            the node name to be created
	 * @return the node created
	 */
	private TestGenTreeNode addNode2Front(TestGenTreeNode parent, String childName,
			int nodeType) {
		TestGenTreeNode child;

		child= new TestGenTreeNode(nodeType, childName);
		parent.insert(child, 0);
		return child;
	}
 	
	
}
