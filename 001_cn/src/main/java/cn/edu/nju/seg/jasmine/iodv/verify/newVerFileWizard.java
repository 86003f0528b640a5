/*
 * Creates a .ver verification file for the project of the selected resource when the wizard
 * finishes. The page supplies the file name, the test suite name and the run-trace path.
 * performFinish reads key:value settings from TestCases/<suite>/suite.info, adds the locations of
 * the suite's .config file and of the UML Models/<model> folder, and writes everything into Verify
 * Manager/<name>.ver through ResOperation. init must run before addPages, because the page is
 * built from the workbench and selection that init stores. Each return in performFinish gives
 * true, so the wizard closes whether or not a file was written.
 */
package cn.edu.nju.seg.jasmine.iodv.verify;

import cn.edu.nju.seg.jasmine.iodv.util.ResOperation;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class newVerFileWizard extends Wizard implements INewWizard {
	private IWorkbench workbench;
	private IStructuredSelection selection;
	/**
	 * Created in addPages. performFinish reads the three user inputs from it, so it must exist
	 * before finishing.
	 */
	private newVerFilePage filePage;

	public newVerFileWizard() {
		super();
	}

	public boolean performFinish() {
		String mapFilePath = "";
		String modelPath = "";
		String diagramIO = "";
		String seqDiagram = "";
		// Defaults to 1 when suite.info has no Verification line. The other settings default to
		// empty strings and are then written out empty.
		int verification = 1;
		String startSeqDiagram = "";
		String endSeqDiagram = "";
		
		String verFileName = filePage.getFileName();

		String chosedSuiteName = filePage.getSuiteName();
		
		String runTracePath = filePage.getRunTraceFilePath();
		// All three inputs must be non-empty, though a value made only of spaces still passes. On
		// failure the method returns true, which closes the wizard without writing a file.
		if(verFileName.equalsIgnoreCase("")||chosedSuiteName.equalsIgnoreCase("")||runTracePath
				.equalsIgnoreCase("")){
			String str = "at least one of verFileName, suiteName or runTraceFile need to be told";
			MessageDialog.openInformation(getShell(), "verFile didnot create sucessfully", str);
			return true;
		}
		
		// The selection must be a StructuredSelection whose first element is an IResource; its
		// project is the base for every folder below.
		if(!(selection instanceof StructuredSelection)
				|| !(((StructuredSelection)selection).getFirstElement() instanceof IResource)){
			MessageDialog.openError(getShell(),"verCreateError","no resource is selected.");
			return true;
		}
		StructuredSelection structuredSelection=(StructuredSelection)selection;
		IResource selectedResource = (IResource)structuredSelection.getFirstElement();
		IProject project = selectedResource.getProject();
		
		IFolder verifyFolder = project.getFolder("Verify Manager");
		if(!verifyFolder.exists()){
			// The folder is created only when it is missing. The verifyFolder handle stays usable
			// and is the target of the write at the end.
			ResOperation.createNewFolder(project, "Verify Manager");
		}
		
		IFolder suitesFolder = project.getFolder("TestCases");
		IFolder nowSuiteFolder = suitesFolder.getFolder(chosedSuiteName);
		// This is only a handle: the .config file need not exist for its location to be recorded
		// as the Map entry.
		IFile mapFile = nowSuiteFolder.getFile(".config");
		// Paths are stored with the platform's separators.
		mapFilePath = mapFile.getLocation().toOSString().trim();
		
		String modelName = "";
		IFile suiteFile = nowSuiteFolder.getFile("suite.info");
		if(!suiteFile.exists()) {
			MessageDialog.openError(getShell(),"verCreateError","suite.info does not exist.");
			return true;
		}else {
			BufferedReader in = null;
			try {
				in=new BufferedReader(new FileReader(suiteFile.getLocation().toFile()));
				String inStr="";
				// each line of the suite file is "key:value"
				while((inStr=in.readLine())!=null){
					// A line without ':' is skipped. Only the first colon splits, so "Model:a:b"
					// gives key Model and value "a:b".
					int tempIndex = inStr.indexOf(":");
					if(tempIndex < 0)
						continue;
					String tempName = inStr.substring(0, tempIndex);
					String tempContent = inStr.substring(tempIndex+1);
					// Keys match ignoring case, a repeated key keeps its last value, and unknown
					// keys are ignored. Only Verification is trimmed, so "Verification: 2 " gives
					// 2, while the other values keep any surrounding spaces.
					if(tempName.equalsIgnoreCase("Model"))
						modelName=tempContent;
					else if(tempName.equalsIgnoreCase("IOD"))
						diagramIO=tempContent;
					else if(tempName.equalsIgnoreCase("Verification"))
						verification = Integer.parseInt(tempContent.trim());
					else if(tempName.equalsIgnoreCase("SeqDiagram"))
						seqDiagram = tempContent;
					else if(tempName.equalsIgnoreCase("StartSeqDiagram"))
						startSeqDiagram = tempContent;
					else if(tempName.equalsIgnoreCase("EndSeqDiagram"))
						endSeqDiagram = tempContent;
				}
			} catch (FileNotFoundException ex) {
				MessageDialog.openError(getShell(),"verCreateError",ex.getMessage());
				return true;
			} catch (IOException ex) {
				MessageDialog.openError(getShell(),"verCreateError",ex.getMessage());
				return true;
			} finally {
				if(in != null) {
					try {
						in.close();
					} catch (IOException ex) {
					}
				}
			}			
		}
		IFolder umlFolder = project.getFolder("UML Models");
		IFolder selectModelFolder = umlFolder.getFolder(modelName);
		// With a line Model:Bank, this is the location of UML Models/Bank, written with the
		// platform's separators.
		modelPath = selectModelFolder.getLocation().toOSString();

		
		// Uses the same key:value line form that suite.info is parsed with. Map, Log and Model
		// hold full paths, and the remaining entries are copied from suite.info.
		String info ="";
		info+="Map:"+mapFilePath+"\n";
		info+="Log:"+runTracePath+"\n";
		info+="Model:"+modelPath+"\n";
		info+="Verification:"+verification+"\n";
		info+="IOD:"+diagramIO+"\n";
		info+="SeqDiagram:"+seqDiagram+"\n";
		info+="StartSeqDiagram:"+startSeqDiagram+"\n";
		info+="EndSeqDiagram:"+endSeqDiagram+"\n";
		ByteArrayInputStream bi = new ByteArrayInputStream(info.getBytes());
		
		ResOperation.createNewFile(verifyFolder, verFileName +"."+"ver" , bi);
		return true;
	}
	
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		this.workbench = workbench;
		this.selection = selection;
	}

	public void addPages() {
		// The page receives the workbench and selection stored by init, so init must already have
		// run.
		filePage = new newVerFilePage("Generate New verFile",workbench,selection);
		addPage(filePage);
	}


}
