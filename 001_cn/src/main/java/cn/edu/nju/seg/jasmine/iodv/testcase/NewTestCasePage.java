package cn.edu.nju.seg.jasmine.iodv.testcase;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * <p>
 * The main page of the NewTestCaseWizard
 * </p>
 * 
 */
public class NewTestCasePage extends WizardPage {
	/**
	 * Each Verify flag records whether the last check of its field passed, and the page is
	 * complete only when all three are true. project is set by the project listener and reused by
	 * the name check and verifyText.
	 */
	private Text txtProject;
	private boolean projectVerify;
	private Text txtName;
	private boolean nameVerify;
	private Combo cmbSuit;
	private boolean suiteVerify;
	private Text txtCommand;
	private IStructuredSelection selection;
	private IProject project = null;

	/**
	 * Constructor
	 * 
	 * @param pageName
	 */
	protected NewTestCasePage(String pageName) {
		super(pageName);
		setTitle("Test Case");
		setDescription("Generate New Test Case.");
	}

	/**
	 * Constructor
	 * 
	 * @param pageName
	 * @param selection
	 */

	protected NewTestCasePage(String pageName, IStructuredSelection selection) {
		super(pageName);
		setTitle("Test Case");
		setDescription("Generate New Test Case.");
		this.selection = selection;
	}

	/**
	 * Override the method to create upper controls.
	 * 
	 * @param parent
	 *            the parent composite
	 */
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);
		// set the GridLayout
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 3;
		container.setLayout(gridLayout);
		setControl(container);

		// the upper controls layout part
		Label lbl1 = new Label(container, SWT.NONE);
		lbl1.setText("Project:");

		txtProject = new Text(container, SWT.BORDER);
		// set the GridData
		GridData gridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtProject.setLayoutData(gridData);

		txtProject.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// When the project field is empty
				if (txtProject.getText().isEmpty()) {
					setErrorMessage("The project can't be empty!");
					projectVerify = false;
					// Emptying the suite list whenever the project is invalid keeps suites from an
					// earlier project from being offered.
					cmbSuit.removeAll();
				} else {
					IWorkspace workspace = ResourcesPlugin.getWorkspace();
					IWorkspaceRoot root = workspace.getRoot();
					project = root.getProject(txtProject.getText());
					// When the project does not exist
					if (!project.exists()) {
						setErrorMessage("The project does not exist!");
						projectVerify = false;
						cmbSuit.removeAll();
					}
					// When the project is a jasmineProject
					else if (isJasmineProject(project)) {
						// Test suites are the direct subfolders of TestCases, and plain files
						// there are ignored. A missing TestCases folder makes members() throw,
						// which is reported as CoreException.
						IFolder suiteFolder = project.getFolder("TestCases");
						IResource[] resources;
						try {
							resources = suiteFolder.members();
						} catch (CoreException e1) {
							setErrorMessage("CoreException!");
							e1.printStackTrace();
							projectVerify = false;
							cmbSuit.removeAll();
							updatePageComplete();
							return;
						}
						List<String> suites = new ArrayList<String>();
						// add all the name of the test suite
						for (IResource r : resources) {
							if (r instanceof IFolder) {
								IFolder suite = (IFolder) r;
								suites.add(suite.getName());
							}
						}
						cmbSuit.setItems(suites.toArray(new String[suites
								.size()]));
						projectVerify = true;
						verifyText();
					} // the project is not a jasmineIODV Project
					else {
						setErrorMessage("The project is not a UIMDRIVER Project!");
						projectVerify = false;
						cmbSuit.removeAll();
					}
				}
				updatePageComplete();
			}
		});
		new Label(container, SWT.NONE);

		// the horizon axis
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 3;
		// set the vertical indent
		gridData.verticalIndent = 4;
		Label lbl = new Label(container, SWT.HORIZONTAL | SWT.SEPARATOR);
		lbl.setLayoutData(gridData);

		gridData = new GridData();
		// the name part layout
		Label lbl2 = new Label(container, SWT.NONE);
		lbl2.setText("Name:");
		lbl2.setLayoutData(gridData);

		txtName = new Text(container, SWT.BORDER);
		gridData = new GridData(SWT.BEGINNING, SWT.CENTER, true, false);
		gridData.widthHint = 90;
		txtName.setLayoutData(gridData);
		txtName.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				if (txtName.getText().isEmpty()) {
					setErrorMessage("The name can't be empty!");
					nameVerify = false;
				} else if (projectVerify) {
					IFolder folder = project.getFolder("TestCases");
					IFolder suiteFolder = folder.getFolder(cmbSuit.getText());
					if (suiteFolder.exists()) {
						// The test case file is the name plus ".tcs" inside the suite folder, e.g.
						// name login in suite smoke gives TestCases/smoke/login.tcs.
						IFile file = suiteFolder
								.getFile(txtName.getText() + ".tcs");
						if (file.exists()) {
							setErrorMessage("The testcase has already existed!");
							nameVerify = false;
						} else {
							nameVerify = true;
							verifyText();
						}
					}
				}
				updatePageComplete();
			}

		});

		new Label(container, SWT.NONE);

		Label lbl3 = new Label(container, SWT.NONE);
		lbl3.setText("Command:");
		txtCommand = new Text(container, SWT.BORDER);
		gridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtCommand.setLayoutData(gridData);

		// empty label
		new Label(container, SWT.NONE);
		Label lbl4 = new Label(container, SWT.NONE);
		lbl4.setText("Test Suite:");
		// SWT.BORDER without READ_ONLY lets a suite name be typed, which is why the listener
		// checks that the folder exists.
		cmbSuit = new Combo(container, SWT.BORDER);
		gridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		cmbSuit.setLayoutData(gridData);
		cmbSuit.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				if (cmbSuit.getText().isEmpty()) {
					setErrorMessage("The test suite can't be empty!");
					suiteVerify = false;
				} else {
					IWorkspace workspace = ResourcesPlugin.getWorkspace();
					IWorkspaceRoot root = workspace.getRoot();
					// This local project shadows the field. When the project does not exist,
					// suiteVerify keeps its previous value.
					IProject project = root.getProject(txtProject.getText());
					if (project.exists()) {
						IFolder folder = project.getFolder("TestCases");
						IFolder suiteFolder = folder.getFolder(cmbSuit
								.getText());
						if (suiteFolder.exists()) {
							suiteVerify = true;
							verifyText();
							// Setting the name to its own text fires the name listener again, so
							// the existing-file check runs against the newly chosen suite.
							txtName.setText(txtName.getText());
						} else {
							suiteVerify = false;
							setErrorMessage("The testsuite does not existed!");
						}
					}
				}
				updatePageComplete();
			}
		});

		// another horizon axis
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 3;
		// set the vertical indent
		gridData.verticalIndent = 4;
		Label lbl5 = new Label(container, SWT.HORIZONTAL | SWT.SEPARATOR);
		lbl5.setLayoutData(gridData);
		// initialize must come last. It sets the project text, whose listener fills cmbSuit, and
		// cmbSuit is only created above.
		initialize();
	}

	private void initialize() {
		// When the selection is a non-empty StructuredSelection whose first element is an
		// IResource, its project's name seeds the project field.
		if (selection == null || !(selection.getFirstElement() instanceof IResource)) {
			return;
		}
		StructuredSelection structuredSelection = (StructuredSelection) selection;
		IResource selectedResource = (IResource) structuredSelection
				.getFirstElement();
		txtProject.setText(selectedResource.getProject().getName());
	}

	/**
	 * Override the method to check the completeness of this page.
	 * 
	 * @return whether the page has been completed
	 */
	@Override
	public boolean isPageComplete() {
		if (projectVerify && nameVerify && suiteVerify) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * To update the completeness of this page
	 */
	private void updatePageComplete() {
		setPageComplete(isPageComplete());
	}

	/**
	 * To get the filled project name of this page
	 * 
	 * @return the filled project name
	 */
	public String getProject() {
		return txtProject.getText();
	}

	/**
	 * To get the filled new test case name of this page
	 * 
	 * @return the filled new test case name
	 */
	public String getCaseName() {
		return txtName.getText();
	}

	/**
	 * To get the filled test suite name of this page
	 * 
	 * @return the filled test suite name
	 */
	public String getSuite() {
		return cmbSuit.getText();
	}

	/**
	 * To get the filled command of this page
	 * 
	 * @return the filled command
	 */
	public String getCommand() {
		return txtCommand.getText();

	}

	/**
	 * To verify the whole observable infomation of this page
	 * 
	 */
	private void verifyText() {
		// Reports the first failing check in the order project, suite, name, and clears the error
		// message only when none fails. A field whose flag is already true is not checked again.
		if (!projectVerify) {
			// When the project field is empty
			if (txtProject.getText().isEmpty()) {
				setErrorMessage("The project can't be empty!");
				return;
			}
			IWorkspace workspace = ResourcesPlugin.getWorkspace();
			IWorkspaceRoot root = workspace.getRoot();
			IProject project = root.getProject(txtProject.getText());
			// When the project does not exist
			if (!project.exists()) {
				setErrorMessage("The project does not exist!");
				return;
			}
			if (!isJasmineProject(project)) {
				setErrorMessage("The project is not a UIMDRIVER Project!");
				return;
			}
		}
		if (!suiteVerify) {
			// When the test suite field is empty
			if (cmbSuit.getText().isEmpty()) {
				setErrorMessage("The test suite can't be empty!");
				return;
			}

			// This is the project field set by the project listener, not the project resolved in
			// the block above.
			IFolder folder = project.getFolder("TestCases");
			IFolder suiteFolder = folder.getFolder(cmbSuit.getText());
			// When the testsuite does not existed
			if (!suiteFolder.exists()) {
				setErrorMessage("The testsuite does not existed!");
				return;
			}
		}
		if (!nameVerify) {
			// When the testcase field is empty
			if (txtName.getText().isEmpty()) {
				setErrorMessage("The name can't be empty!");
				return;
			}

			IFolder folder = project.getFolder("TestCases");
			IFolder suiteFolder = folder.getFolder(cmbSuit.getText());
			IFile file = suiteFolder.getFile(txtName.getText() + ".tcs");
			// When the testcase has already existed
			if (file.exists()) {
				setErrorMessage("The testcase has already existed!!");
				return;
			}

		}
		setErrorMessage(null);
	}

	// To verify whether the project is a jasmineIODV Project
	private boolean isJasmineProject(IProject project) {
		try {
			// hasNature throws CoreException for a missing or closed project, and that case counts
			// as not a jasmine project.
			return project.hasNature("cn.edu.nju.seg.uimdriver.jasmineiodvnature");
		} catch (CoreException e1) {
			e1.printStackTrace();
			return false;
		}
	}
}
