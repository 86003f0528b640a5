/*
 * Connects a single NewModelPage to the workbench wizard lifecycle: init stores the workbench and
 * the selection, addPages creates the page, and performFinish reads the project name and model
 * name back from it.
 */
package cn.edu.nju.seg.jasmine.iodv.model;

import cn.edu.nju.seg.jasmine.iodv.util.ResOperation;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * Wizard for a new model. Finish creates the folder "UML Models/<name>" of the chosen project.
 */
public class NewModelWizard extends Wizard implements INewWizard{

	private IWorkbench workbench;
	private IStructuredSelection selection;
	/**
	 * Held as IWizardPage, so performFinish casts it back to NewModelPage to reach its getters.
	 */
	private IWizardPage infoPage;
	
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		System.out.println("init!!");
		this.workbench = workbench;
	    this.selection = selection;
	}

	public boolean performFinish() {
		NewModelPage page = (NewModelPage)infoPage;
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(page.getProjectName());
		// The page passes only when no folder of this name exists, and its name check has already
		// created "UML Models" if it was absent.
		ResOperation.createNewFolder(project.getFolder("UML Models"), page.getName());
		return true;
	}
	
	public void addPages() {
		infoPage = new NewModelPage("Add New Model");
		addPage(infoPage);
		System.out.println("Helo.");
	}

}
