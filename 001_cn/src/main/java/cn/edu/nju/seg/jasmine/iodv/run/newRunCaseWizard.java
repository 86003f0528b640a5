/*
 * A new-wizard for execution sessions. init stores the workbench and selection, addPages passes
 * them to a single newRunCasePage, and performFinish reads that page's fields. On finish it makes
 * sure the project has a "Run Session" folder. It then either creates the session folder inside it
 * or links that folder to the chosen directory, and writes a "<session>.run" file holding the
 * project name.
 */
package cn.edu.nju.seg.jasmine.iodv.run;

import cn.edu.nju.seg.jasmine.iodv.util.ResOperation;

import java.io.ByteArrayInputStream;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class newRunCaseWizard extends Wizard implements INewWizard
{
    private IWorkbench workbench;
	private IStructuredSelection selection;
	private newRunCasePage namePage;
	
	public void init(IWorkbench workbench,IStructuredSelection selection){
		this.workbench=workbench;
		this.selection=selection;
	}
	/////////////////////////////////////////////////////////////////////////
	//override Wizard the abstract function
	@Override
	public boolean performFinish() {
		//Parameters for creating a suite
		String projectName,suiteName;
	    boolean isDefDir;
	    IProject project;
	    
	    projectName=namePage.getProjectName();
	    suiteName=namePage.getSuiteName();
	    isDefDir=namePage.isDefaultDir();
	    
	    	IWorkspace workspace=ResourcesPlugin.getWorkspace();
	    	IWorkspaceRoot root=workspace.getRoot();
	    	// This returns a handle; the name comes from the page's text field.
	    	project=root.getProject(projectName);
	    	IFolder runFolder=project.getFolder("Run Session");
	    	if(runFolder.exists()==false)
	    	{
	    		ResOperation.createNewFolder(project,"Run Session");
	    	}
	    	// Only a handle at this point: the folder itself is created on the next line or by the
	    	// link.
	    	IFolder suiteFolder=runFolder.getFolder(suiteName);
	    	if(isDefDir){
	    		ResOperation.createNewFolder(runFolder,suiteName);
	    	}else{
	    		// The session is kept in the chosen directory, linked into "Run Session".
	    		try {
	    			// A null monitor is passed. If the link fails, returning false leaves the
	    			// wizard open and writes no .run file.
	    			suiteFolder.createLink(new Path(namePage.getDirectory()), IResource.NONE, null);
	    		} catch (CoreException e) {
	    			e.printStackTrace();
	    			return false;
	    		}
	    	}
	    	// The file content is the project name followed by a newline, encoded with the
	    	// platform default charset by getBytes().
	    	String info=projectName+"\n";
	    	ByteArrayInputStream bi=new ByteArrayInputStream(info.getBytes());
	    	// For session "s1" this writes "Run Session/s1/s1.run".
	    	ResOperation.createNewFile(suiteFolder,suiteName+"."+"run",bi);
		return true;
	}
	@Override
	public void addPages() {
		namePage=new newRunCasePage("Generate New RunCase",workbench,selection);
		addPage(namePage);
	}
	///////////////////////////////////////////////////////////////////////////
}
