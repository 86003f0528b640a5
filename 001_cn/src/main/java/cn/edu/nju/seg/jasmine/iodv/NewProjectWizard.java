/*
 * Wizard that creates or opens a workspace project, appends the UIMDRIVER nature id to its
 * description and adds four working folders. addPages creates the single ImportInformationPage,
 * which performFinish later casts to read the name, so addPages must run first. A CoreException
 * while creating, opening or describing the project returns false before any folder is made.
 * canFinish allows finishing only while that page is shown and complete.
 */
package cn.edu.nju.seg.jasmine.iodv;

import cn.edu.nju.seg.jasmine.iodv.util.ResOperation;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class NewProjectWizard extends Wizard implements INewWizard{
	
	private IWizardPage infoPage;	
	@SuppressWarnings("unused")
	private IWorkbench workbench;	
	@Override
	public boolean performFinish() {
		ImportInformationPage page = (ImportInformationPage)infoPage;
		String name = page.getProjectName(); 
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IWorkspaceRoot root = workspace.getRoot();
		// getProject only returns a handle; the project may not exist yet, which the next step
		// checks.
		IProject project = root.getProject(name);  
		try {  
			// An existing project is opened and given the nature and folders below.
			if (!project.exists()) {
				project.create(null);  
			}
			project.open(null); 
		} catch (CoreException e) {  
			e.printStackTrace(); 
			return false;
		}
				
		//Set Nature
		IProjectDescription description = null;		
		try {
			description = project.getDescription();			
		} catch (CoreException e2) {
			e2.printStackTrace();
			return false;
		}
       //Add Nature
	   String[] natureIds = description.getNatureIds();
	   // The new array is one longer than the current natures. With two existing ids, the copy
	   // fills indexes 0 and 1 and the new id goes at index 2.
	   String[] newNatureIds = new String[natureIds.length+1];
	   System.arraycopy(natureIds, 0, newNatureIds, 0, natureIds.length);
	   newNatureIds[natureIds.length] = "cn.edu.nju.seg.uimdriver.jasmineiodvnature";
       //Modify Proj Desc
       description.setNatureIds(newNatureIds);
       
       try {
    	   // The appended nature takes effect only once the modified description is written back
    	   // here.
    	   project.setDescription(description, null);
        } catch (CoreException e2) {
            e2.printStackTrace();
            return false;
        }	
		
		//generate the folders
		ResOperation.createNewFolder(project, "Byte Codes");
		ResOperation.createNewFolder(project, "UML Models");
		ResOperation.createNewFolder(project, "TestCases");
		ResOperation.createNewFolder(project, "Run Session");
		return true;
	}

	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		this.workbench = workbench;
		setWindowTitle("New UIMDRIVER Project");
	}
	
	public void addPages() {
		infoPage = new ImportInformationPage("InformationImportPage");
		infoPage.setDescription("Enter a project name.");
		infoPage.setTitle("UIMDRIVER Project");
		addPage(infoPage);
	}
	
	/**
	 * Finishing needs the info page to be the current page and to report a non-empty name.
	 */
	public boolean canFinish() {
        IWizardPage current = this.getContainer().getCurrentPage();
	      
        if (current == infoPage && current.isPageComplete()) {
            return true;
        }else {
            return false;
        }
    }
}
