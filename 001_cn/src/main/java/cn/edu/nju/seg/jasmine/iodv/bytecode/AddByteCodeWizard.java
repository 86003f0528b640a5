/*
 * init keeps the workbench selection, addPages passes it to the page, and performFinish reads the
 * page's project, name, path, jar and copy settings. A jar is always copied as a file named after
 * the page's name. A directory becomes a subfolder of that name, which is filled by copying or
 * made a link. An existing entry of the same name is deleted only after the user confirms
 * replacing it, and declining returns false so the wizard stays open.
 */
package cn.edu.nju.seg.jasmine.iodv.bytecode;

import cn.edu.nju.seg.jasmine.iodv.util.ResOperation;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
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

/**
 * Adds a byte code jar or directory to the "Byte Codes" folder of a project,
 * either by copying it or by linking to its location.
 * */
public class AddByteCodeWizard extends Wizard implements INewWizard {

	@SuppressWarnings("unused")
	private IWorkbench workbench;
	private IStructuredSelection selection;
	private AddByteCodePage infoPage;

	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		System.out.println("init!!");
		this.workbench = workbench;
		this.selection = selection;
	}

	@Override
	public boolean performFinish() {
		String projectName = infoPage.getProject();
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IWorkspaceRoot root = workspace.getRoot();
		IProject project = root.getProject(projectName);
		// The folder is recreated if it was removed after the page created or checked it.
		IFolder byteCodeFolder = project.getFolder("Byte Codes");

		if (!byteCodeFolder.exists()) {
			ResOperation.createNewFolder(project, "Byte Codes");
		}
		
		IPath path = new Path(infoPage.getByteCodePath());
		if (infoPage.isJar()) {
			IFile file = byteCodeFolder.getFile(infoPage.getBytecodeName());
			if (file.exists()) {
				MessageBox box = new MessageBox(infoPage.getShell(), SWT.ICON_WARNING | SWT.YES | SWT.NO);
				box.setText("Warnig");
				box.setMessage("The jar has existed in the project. Do you want to replace it?");
				int id = box.open();
				// NO button is pressed
				if (id == SWT.NO) {
					return false;
				}
				try {
					// The old jar is force-deleted before copying; a failed delete cancels
					// finishing.
					file.delete(true, null);
				} catch (CoreException e) {
					e.printStackTrace();
					return false;
				}

			}
			ResOperation.copyFile(byteCodeFolder, path);
		} else {
			IFolder folder = byteCodeFolder.getFolder(infoPage.getBytecodeName());
			if (folder.exists()) {
				MessageBox box = new MessageBox(infoPage.getShell(), SWT.ICON_WARNING | SWT.YES | SWT.NO);
				box.setText("Warnig");
				box.setMessage("The directory has existed in the project. Do you want to replace it?");
				int id = box.open();
				// NO button is pressed
				if (id == SWT.NO) {
					return false;
				}
				try {
					folder.delete(true, null);
				} catch (CoreException e) {
					e.printStackTrace();
					return false;
				}
			}
			// The subfolder is created fresh after any old one was deleted, then filled by copying
			// or turned into a link.
			IFolder newFolder = ResOperation.createNewFolder(byteCodeFolder,infoPage.getBytecodeName());
			if (infoPage.isCopy()) {
				ResOperation.copyFile(newFolder, path, "class");
			} else {
				try {
					// REPLACE allows linking over a folder that already exists, as newFolder may
					// after createNewFolder, and ALLOW_MISSING_LOCAL accepts a target path that
					// does not exist.
					newFolder.createLink(path, IResource.REPLACE|IResource.ALLOW_MISSING_LOCAL, null);
				} catch (CoreException e) {
					e.printStackTrace();
					return false;
				}
			}
		}

		return true;
	}

	@Override
	public void addPages() {

		// Relies on init having run first so that the page receives the selection.
		infoPage = new AddByteCodePage("New Byte Code", selection);
		addPage(infoPage);
	}
}
