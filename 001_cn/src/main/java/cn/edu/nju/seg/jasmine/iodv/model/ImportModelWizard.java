/*
 * Runs the import wizard. A single ImportModelPage gathers the inputs, and Finish copies the
 * chosen directory into a folder named after the model under the project's "UML Models" folder,
 * asking first before it replaces an existing one.
 */
package cn.edu.nju.seg.jasmine.iodv.model;

import cn.edu.nju.seg.jasmine.iodv.util.ResOperation;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class ImportModelWizard extends Wizard implements INewWizard{
	
	private IWorkbench workbench;
	private IStructuredSelection selection;
	/**
	 * Created in addPages, which the wizard framework calls before performFinish, so it is set
	 * when Finish runs.
	 */
	private ImportModelPage infoPage;
	
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		System.out.println("init!!");
		this.workbench = workbench;
	    this.selection = selection;
	}

	public boolean performFinish() {
		String projectName = infoPage.getProject();
		
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IWorkspaceRoot root = workspace.getRoot();
		IProject project = root.getProject(projectName);
		IFolder modelFolder = project.getFolder("UML Models");
		if(!modelFolder.exists()){
			ResOperation.createNewFolder(project, "UML Models");
		}
		// Finish is enabled only when the page is complete, so this project exists and the name is
		// non-empty.
		IFolder importFolder = modelFolder.getFolder(infoPage.getName());
		if(importFolder.exists()){
			MessageBox box = new MessageBox(infoPage.getShell(), SWT.ICON_WARNING|SWT.YES|SWT.NO);
			box.setText("Warnig");
			box.setMessage("The model has existed in the project. Do you want to replace it?");
			int id=box.open();
			// Answering No, or a failed delete, returns false, which keeps the wizard open with
			// nothing copied.
			if(id==SWT.NO)
				return false;
			else
				try {
					importFolder.delete(true, null);
				} catch (CoreException e) {
					return false;
				}
		}
		// The folder is created again after any delete, and the handle that createNewFolder
		// returns becomes the copy target.
		importFolder = ResOperation.createNewFolder(modelFolder, infoPage.getName());
		String modelPath = infoPage.getModelPath();
		IPath path = new Path(modelPath);
		ResOperation.copyUMLFile(importFolder, path.toFile());
		return true;
	}
	
	public void addPages() {
		infoPage = new ImportModelPage("Add New Model", selection);
		addPage(infoPage);
		System.out.println("Helo.");
	}

}
