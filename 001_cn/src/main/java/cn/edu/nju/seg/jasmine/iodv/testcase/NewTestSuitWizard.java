/*
 * Creates a test suite from the wizard's three pages. On finish it makes TestCases/<suite
 * name>/InstrumentCode in the chosen workspace project, instruments the classes and methods picked
 * on the configuration page and writes the instrumented output. It then writes a suite.info text
 * file and a .config mapping file, and opens suite.info in the suite editor. The instrumenter and
 * the parsed diagram are wizard state, set through setInstrumenterClass and setIODiagram and read
 * back through the getters. performFinish uses the instrumenter field directly, so
 * setInstrumenterClass must have run before finish.
 */
package cn.edu.nju.seg.jasmine.iodv.testcase;

import IOD.InteractionOverviewDiagram;

import IODModel.ModelReaderAndWriter;

import Verification.IMTInfoMap;
import Verification.MTInfoMap;

import cn.edu.nju.seg.jasmine.iodv.util.ResOperation;

import instrument.export.Instrumenter;
import instrument.export.exception.ClassNameNotFoundException;
import instrument.export.exception.FileNotFoundException;
import instrument.export.exception.InstrumentException;
import instrument.export.exception.MethodNotFoundException;
import instrument.export.exception.ParseClassFileException;
import instrument.export.exception.WriteFilesException;
import instrument.implement.InstrumenterImplementer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.FileEditorInput;

public class NewTestSuitWizard extends Wizard implements INewWizard {

	private IWorkbench workbench;
	private IStructuredSelection selection;
	private NewTestSuitPage infoPage1;
	private ConfigPage infoPage2;
	private VerificationPage infoPage3;

	private Instrumenter instrumenter;
	private InteractionOverviewDiagram interactionOverviewDiagram;

	public NewTestSuitWizard() {
		super();
		setWindowTitle("New Test Suite");
	}

	public void init(IWorkbench workbench, IStructuredSelection selection) {
		this.workbench = workbench;
		this.selection = selection;
	}

	/**
	 * Returns false when instrumenting a class, writing the instrumented code or saving .config
	 * fails, and folders already created stay in place. A class name the instrumenter rejects is
	 * skipped, and a rejected method is logged and left out of its class.
	 */
	@Override
	public boolean performFinish() {
		// 新建测试套件
		String projectName = infoPage1.getProject();
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IWorkspaceRoot root = workspace.getRoot();

		IProject project = root.getProject(projectName);
		IFolder testCaseFolder = project.getFolder("TestCases");
		if(!testCaseFolder.exists()) {
			ResOperation.createNewFolder(project, "TestCases");
		}
		IFolder suiteFolder = ResOperation.createNewFolder(testCaseFolder, infoPage1.getSuitName());
		
		IFolder instrumentCodeFolder = ResOperation.createNewFolder(suiteFolder, "InstrumentCode");

		//instrument
		Map<String, List<String>> classAndMethod = infoPage2.getAllSelectedMethods();
		Set<String> keySet = classAndMethod.keySet();
		// The same instrumenter is reused for every class, one class after another, and
		// writeToFiles runs only once, after the loop.
		for(String clazz : keySet) {
			System.out.println("Class: "+clazz);
			try {
				instrumenter.setInstrumentedClassName(clazz);
			} catch (ClassNameNotFoundException e1) {
				e1.printStackTrace();
				continue;
			}
			List<String> methodList = classAndMethod.get(clazz);
			for(String method : methodList) {
				try {
					System.out.println("Method: "+method);
					instrumenter.addInstrumentedMethod(method);
				} catch (MethodNotFoundException e) {
					e.printStackTrace();
				}
			}
			 try {
				instrumenter.instrument();
			} catch (InstrumentException e) {
				e.printStackTrace();
				// One failing class aborts the whole finish, so no suite.info or .config is
				// written for a partly instrumented suite.
				return false;
			}
		}
		try {
			// A write failure makes finish return false, and suite.info and .config are not written.
			instrumenter.writeToFiles(instrumentCodeFolder.getLocation().toString());
		} catch (WriteFilesException e1) {
			e1.printStackTrace();
			return false;
		}
		//创建套件信息文件
		//1.此套件的名字
		String info = "Name:" + infoPage1.getSuitName()+"\n";
		
		//2.类文件
		info += "Bytecode:"+infoPage1.getByteCode()+"\n";
		//3.是否是jar
		info += "Jar:"+infoPage1.isJar()+"\n";
		//4.模型文件
		info += "Model:"+infoPage1.getModel()+"\n";
		//5.IOD
		info += "IOD:"+infoPage1.getIODiagram()+"\n";
		// The type is the index of the chosen entry in VerificationPage's list. 0 adds no diagram
		// line, 1 or 2 add one SeqDiagram line, and 3 adds StartSeqDiagram and EndSeqDiagram
		// lines, so the getters called here match the combos that page built for that index.
		int type = infoPage3.getVerificationType();
		//6.验证方法
		info += "Verification:"+type+"\n";
		//7.验证的顺序图
		if(type == 1 || type == 2) {
			info += "SeqDiagram:"+infoPage3.getSeqDiagram()+"\n";
		}else if(type == 3) {
			info += "StartSeqDiagram:"+infoPage3.getStartSeqDiagram()+"\n";
			info += "EndSeqDiagram:"+infoPage3.getEndSeqDiagram()+"\n";
		}
		
		// getBytes uses the platform default charset, so non-ASCII names are stored in that
		// encoding.
		ByteArrayInputStream bi = new ByteArrayInputStream(info.getBytes());
		IFile file = ResOperation.createNewFile(suiteFolder, "suite.info", bi);
		//将 Map保存到.config文件中
		Map<String, String> mapLifelineToClass = infoPage2.getMapLifelineToClass();
		Map<String, String> mapEventToMethod = infoPage2.getMapEventToMethod();
		IMTInfoMap map = new MTInfoMap();
		// The raw casts need the page to hand back HashMap instances; any other Map type throws
		// ClassCastException here.
		map.setClassNameMap((HashMap) mapLifelineToClass);
		map.setMethodNameMap((HashMap) mapEventToMethod);
		try {
			map.saveTo(suiteFolder.getLocation().toString() + "/.config");
			// .config and InstrumentCode were written outside the workspace.
			suiteFolder.refreshLocal(IResource.DEPTH_INFINITE, null);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} catch (CoreException e) {
			e.printStackTrace();
		}

		// 打开编辑器
		IWorkbenchWindow dwindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        IWorkbenchPage wbPage = dwindow.getActivePage(); 
        // The editor opens suite.info, the file just created, under the suite editor's id.
        FileEditorInput input = new FileEditorInput(file);   
        try {   
			IDE.openEditor(wbPage, input, "cn.edu.nju.seg.jasmine.iodv.TestsuiteEditor");
        } catch (PartInitException e) {   
              e.printStackTrace();   
        } 

		return true;

	}

	
	/**
	 * Page order fixes the wizard flow: suite details, then class and method configuration, then
	 * verification type. VerificationPage reads diagrams back from the first page through
	 * getDiagrams and getSelectedIOD.
	 */
	public void addPages() {
		infoPage1 = new NewTestSuitPage("New Suite", selection);
		addPage(infoPage1);
		infoPage2 = new ConfigPage("New Suite");
		addPage(infoPage2);
		infoPage3 = new VerificationPage("New Suite");
		addPage(infoPage3);
	}
	/**
	 * Parses the model file at path into the held diagram. Any exception is logged and gives
	 * false, and the previously held diagram is left unchanged.
	 */
	public boolean setIODiagram(String path) {
		// initialize the model reader and writer
		try {
			ModelReaderAndWriter mrw = new ModelReaderAndWriter(path);
			// generate an interactionOverview diagram
			interactionOverviewDiagram = mrw.generateIOD();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	/**
	 * Replaces the instrumenter with a fresh one on each call, even one that ends in false. False
	 * means the jar or class directory could not be found or parsed, or held no class names.
	 */
	public boolean setInstrumenterClass(String byteCodePath, boolean isJar) {
		instrumenter = new InstrumenterImplementer();
		try {
			if (isJar) {
				instrumenter.setJar(byteCodePath);
			} else
				instrumenter.setBinaryDirectory(byteCodePath);
		} catch (FileNotFoundException e) {
			return false;
		} catch (ParseClassFileException e) {
			return false;
		}
		if(instrumenter.getAllClassNames().length == 0) {
			return false;
		}
		return true;
	}

	public Instrumenter getInstrumenter() {
		return instrumenter;
	}

	public InteractionOverviewDiagram getInteractionOverviewDiagram() {
		return interactionOverviewDiagram;
	}
	public String[] getDiagrams() {
		return infoPage1.getDiagrams();
	}
	public String getSelectedIOD() {
		return infoPage1.getIODiagram();
	}
}
