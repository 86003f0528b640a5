package cn.edu.nju.seg.jasmine.iodv.testcase;

import cn.edu.nju.seg.jasmine.iodv.util.ResOperation;

import java.io.ByteArrayInputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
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

/**
 * <p>
 * The NewTestCaseWizard
 * </p>
 */
public class NewTestCaseWizard extends Wizard implements INewWizard {
	private IWorkbench workbench;
	private IStructuredSelection selection;
	private NewTestCasePage infoPage;

	/**
	 * Implement of the INewWizard.init(IWorkbench, IStructuredSelection), store the
	 * reference to the workbench which will contain the wizard, and store the
	 * selection from the UI.
	 * 
	 * @param workbench
	 *            as description indicates
	 * @param selection
	 *            as description indicates
	 */

	public void init(IWorkbench workbench, IStructuredSelection selection) {
		this.workbench = workbench;
		this.selection = selection;
	}

	/**
	 * executes when press finish button, it get the project and suite name and
	 * create the test case file in the architecture, and open the default jasmine 
	 * testcase editor.
	 */
	public boolean performFinish() {
		String projectName = infoPage.getProject();
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IWorkspaceRoot root = workspace.getRoot();

		IProject project = root.getProject(projectName);

		IFolder testCaseFolder = project.getFolder("TestCases");

		String suite = infoPage.getSuite();

		// The file holds two lines, e.g. suite smoke and command run give
		// "Suite:smoke\nCommand:run". getBytes uses the platform default charset.
		String info = "Suite:" + infoPage.getSuite() + '\n';
		info += "Command:" + infoPage.getCommand();
		ByteArrayInputStream inputStream = new ByteArrayInputStream(info
				.getBytes());

		// This relies on the page's checks: the project and suite folder exist, and no file of
		// this name does.
		IFile file = ResOperation.createNewFile(testCaseFolder.getFolder(suite),
				infoPage.getCaseName() + ".tcs", inputStream);

		IWorkbenchWindow window = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow();
		IWorkbenchPage wbPage = window.getActivePage();
		FileEditorInput input = new FileEditorInput(file);
		try {
			IDE.openEditor(wbPage, input,
					"cn.edu.nju.seg.jasmine.iodv.TestcaseEditor");
		} catch (PartInitException e1) {
			e1.printStackTrace();
		}

		// Returns true even if the editor fails to open, so the wizard still closes once the file
		// is created.
		return true;
	}

	/**
	 * Implement of the Wizard.addPages() method, add the NewTestCasePage of this 
	 * class into the page of this wizard which can be treat as container.
	 */
	public void addPages() {
		// The framework calls init before addPages, so selection is already set when the page is
		// built.
		infoPage = new NewTestCasePage("Generate New TestCase", selection);
		addPage(infoPage);
	}
}
