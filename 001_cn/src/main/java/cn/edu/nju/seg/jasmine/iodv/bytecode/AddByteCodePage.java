/*
 * Wizard page that collects a target project, a name and a byte code location (a jar file or a
 * class directory), and validates them as the user edits. The modify listeners on the project,
 * name and path fields, and the jar checkbox, set one flag per field. The page is complete only
 * when all three flags are true. The project listener stores the resolved project in a shared
 * field that the name listener needs, and re-fires the name listener so the name flag follows the
 * project. verifyText then rewrites the error message from the first field still failing.
 */
package cn.edu.nju.seg.jasmine.iodv.bytecode;

import cn.edu.nju.seg.jasmine.iodv.util.ResOperation;

import java.io.File;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class AddByteCodePage extends WizardPage {

	private Text txtName;
	/**
	 * Read-only path of the chosen jar or directory, filled only by the Browse button.
	 */
	private Text txtByteCode;
	private Text txtProject;
	/**
	 * When checked, the path must be a jar, the name comes from the jar's file name and copying is
	 * forced on.
	 */
	private Button btnIsJar;
	private Button btnCopy;
	// verify flag of the content of project text
	private boolean projectVerify = false;
	// verify flag of the content of byteCode path
	private boolean byteCodeVerify = false;
	// verify flag of the content of name text
	private boolean nameVerify = false;

	private IStructuredSelection selection;
	/**
	 * Set by the project listener to the handle for the typed name, even when that project then
	 * fails validation; the name listener uses it only after projectVerify is true.
	 */
	private IProject project = null;

	protected AddByteCodePage(String pageName) {
		super(pageName);
		setTitle("Byte Code");
		setDescription("Import the byte code.");
	}

	/**
	 * The selection, when its first element is a resource, seeds the project field in initialize.
	 */
	protected AddByteCodePage(String pageName, IStructuredSelection selection) {
		super(pageName);
		setTitle("Byte Code");
		setDescription("Import the byte code.");
		this.selection = selection;
	}

	@Override
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 3;
		container.setLayout(gridLayout);
		setControl(container);

		Label lblProjectName = new Label(container, SWT.NULL);
		lblProjectName.setText("Project:");

		txtProject = new Text(container, SWT.BORDER);
		GridData gridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtProject.setLayoutData(gridData);
		txtProject.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// Empty text fails at once; otherwise the project must exist and carry the
				// UIMDRIVER nature.
				String name = getProject();

				if ("".equals(name)) {
					setErrorMessage("The Project can not be empty!");
					projectVerify = false;
				} else {
					IWorkspace workspace = ResourcesPlugin.getWorkspace();
					IWorkspaceRoot root = workspace.getRoot();
					project = root.getProject(name);
					if (!project.exists()) {
						setErrorMessage("The Project does not Exist!");
						projectVerify = false;
					} else if (!isJasmineProject(project)) {
						setErrorMessage("The Project is not a UIMDRIVER Project!");
						projectVerify = false;
					} else {
						projectVerify = true;
						// Re-running the name listener lets a name typed before the project was
						// valid now set nameVerify.
						txtName.notifyListeners(SWT.Modify, null);
						verifyText();
					}
				}
				updatePageComplete();
			}
		});

		// blank
		Label lbl = new Label(container, SWT.NONE);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 3;
		gridData.verticalIndent = 4;
		new Label(container, SWT.SEPARATOR | SWT.HORIZONTAL).setLayoutData(gridData);

		gridData = new GridData();
		gridData.verticalIndent = 4;
		Label lbl2 = new Label(container, SWT.NULL);
		lbl2.setText("Name:");
		lbl2.setLayoutData(gridData);

		txtName = new Text(container, SWT.BORDER);
		gridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gridData.verticalIndent = 4;
		txtName.setLayoutData(gridData);
		txtName.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				String name = getBytecodeName();
				if ("".equals(name)) {
					setErrorMessage("The Bytecode name can not be empty!");
					nameVerify = false;
				} else {
					// Without a valid project, nameVerify keeps its old value, so a name entered
					// first is only accepted through the project listener's re-fire.
					if (projectVerify) {
						// Validation touches the workspace: typing a name creates the project's
						// Byte Codes folder if it is missing.
						IFolder folder = project.getFolder("Byte Codes");
						if (!folder.exists()) {
							ResOperation.createNewFolder(project, "Byte Codes");
						}
						nameVerify = true;
						verifyText();
					}
				}
				updatePageComplete();
			}
		});

		// blank
		new Label(container, SWT.NONE);

		new Label(container, SWT.NONE).setText("Byte code:");
		txtByteCode = new Text(container, SWT.BORDER);
		gridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtByteCode.setLayoutData(gridData);
		txtByteCode.setEditable(false);
		txtByteCode.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				String byteCodePath = getByteCodePath();
				if ("".equals(byteCodePath)) {
					setErrorMessage("The byte code can't be empty!");
					byteCodeVerify = false;
				} else {
					// The path must match the checkbox: a directory with jar checked, or a file
					// with jar unchecked, is rejected.
					File file = new File(txtByteCode.getText());
					if (!file.exists()) {
						setErrorMessage("The byte code is not existed!");
						byteCodeVerify = false;
					} else {
						if (file.isDirectory() && isJar()) {
							setErrorMessage("The byte code must be a jar!");
							byteCodeVerify = false;
						} else if (!file.isDirectory() && !isJar()) {
							setErrorMessage("The byte code must be a directory!");
							byteCodeVerify = false;
						} else {
							byteCodeVerify = true;
							verifyText();
						}
					}
				}
				updatePageComplete();
			}
		});

		Button button = new Button(container, SWT.NONE);
		button.setText("Brown..");
		gridData = new GridData(SWT.END, SWT.CENTER, false, false);
		gridData.widthHint = 70;
		button.setLayoutData(gridData);
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				String select;
				// Jar mode opens a file dialog filtered to *.jar, starting at the workspace
				// location. It also names the byte code after the file, so /libs/app.jar gives the
				// name app.jar.
				if (isJar()) {
					FileDialog fd = new FileDialog(AddByteCodePage.this.getShell(), SWT.OPEN);
					fd.setText("select the jar file...");
					fd.setFilterPath(Platform.getLocation().toFile().toString());
					String[] filterExt = { "*.jar" };
					fd.setFilterExtensions(filterExt);
					select = fd.open();
					// dialog cancelled
					if (select == null) {
						return;
					}
					IPath path = new Path(select);
					txtName.setText(path.lastSegment());
				} else {
					DirectoryDialog dd = new DirectoryDialog(AddByteCodePage.this.getShell(), SWT.OPEN);
					dd.setFilterPath(Platform.getLocation().toFile().toString());
					dd.setText("select the bytecode directory...");
					select = dd.open();
				}
				// A cancelled directory dialog returns null and leaves the path field unchanged;
				// otherwise setText fires the path listener.
				if (select != null) {
					txtByteCode.setText(select);
				}
			}
		});

		new Label(container, SWT.NONE);
		btnIsJar = new Button(container, SWT.CHECK);
		btnIsJar.setText("The byte code is a jar");
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;
		btnIsJar.setLayoutData(gridData);
		btnIsJar.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				boolean flag = btnIsJar.getSelection();
				if (flag) {
					// Jar mode always copies and takes the name from the path, so both controls
					// are locked; the name is refilled only when the path ends in .jar.
					btnCopy.setSelection(true);
					btnCopy.setEnabled(false);
					txtName.setEditable(false);
					String temp = txtByteCode.getText();
					if (!"".equals(temp)) {
						IPath path = new Path(temp);
						if (temp.endsWith(".jar")) {
							txtName.setText(path.lastSegment());
						}
					}
				} else {
					btnCopy.setEnabled(true);
					txtName.setEditable(true);
				}
				// Toggling the checkbox does not change the path text, so the path listener would
				// not fire and the path's type check is repeated here. A path that no longer
				// exists leaves byteCodeVerify as it was.
				if (!"".equals(txtByteCode.getText())) {
					File file = new File(txtByteCode.getText());
					if (file.exists()) {
						if (file.isDirectory() && isJar()) {
							setErrorMessage("The byte code must be a jar!");
							byteCodeVerify = false;
						} else {
							if (!file.isDirectory() && !isJar()) {
								setErrorMessage("The byte code must be a directory!");
								byteCodeVerify = false;
							} else {
								byteCodeVerify = true;
								verifyText();
							}
						}
					}
				}

				updatePageComplete();
			}
		});

		// blank
		lbl = new Label(container, SWT.NONE);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 3;
		gridData.verticalIndent = 4;
		new Label(container, SWT.SEPARATOR | SWT.HORIZONTAL).setLayoutData(gridData);

		new Label(container, SWT.NONE);

		btnCopy = new Button(container, SWT.CHECK);
		btnCopy.setText("Copy The byte code into the project.");
		gridData = new GridData(SWT.END, SWT.CENTER, false, false);
		gridData.horizontalSpan = 2;
		// initialize may fill the project field, whose listener touches the name field and the jar
		// checkbox, so it runs only after every widget exists.
		initialize();
	}

	/**
	 * When the first selected element is an IResource, that resource's project fills the project
	 * field; otherwise the field is left empty.
	 */
	private void initialize() {
		if (!(selection instanceof StructuredSelection)) {
			return;
		}
		StructuredSelection structuredSelection = (StructuredSelection) selection;
		if (!(structuredSelection.getFirstElement() instanceof IResource)) {
			return;
		}
		IResource selectedResource = (IResource) (structuredSelection.getFirstElement());
		IProject project = selectedResource.getProject();
		// setText fires the project listener, so a preselected project is validated at once.
		txtProject.setText(project.getName());
	}

	/**
	 * All three field flags must hold; each starts false, so a fresh page is incomplete.
	 */
	@Override
	public boolean isPageComplete() {
		if (projectVerify && byteCodeVerify && nameVerify)
			return true;
		else
			return false;
	}

	/**
	 * Pushes the computed state to the wizard container so the Finish button follows the flags.
	 */
	private void updatePageComplete() {
		setPageComplete(isPageComplete());
	}

	public String getProject() {
		return txtProject.getText();
	}

	public String getByteCodePath() {
		return txtByteCode.getText();
	}

	public boolean isCopy() {
		return btnCopy.getSelection();
	}

	public boolean isJar() {
		return btnIsJar.getSelection();
	}

	public String getBytecodeName() {
		return txtName.getText();
	}

	/**
	 * A project whose natures cannot be read, such as a closed one, counts as not a UIMDRIVER
	 * project.
	 */
	private boolean isJasmineProject(IProject project) {
		try {
			return project.hasNature("cn.edu.nju.seg.uimdriver.jasmineiodvnature");
		} catch (CoreException e1) {
			e1.printStackTrace();
			return false;
		}
	}

	/**
	 * Checks the fields in the order project, name, path, and shows the message of the first one
	 * whose flag is false and whose content fails; if none fails, the message is cleared. Example:
	 * a valid project, an empty name and a valid jar show only the empty-name message.
	 */
	private void verifyText() {
		if (!projectVerify) {
			if ("".equals(txtProject.getText())) {
				setErrorMessage("The project can't be null!");
				return;
			}
			IWorkspace workspace = ResourcesPlugin.getWorkspace();
			IWorkspaceRoot root = workspace.getRoot();
			IProject project = root.getProject(txtProject.getText());
			if (!project.exists()) {
				setErrorMessage("The project does not exist!");
				return;
			}
			if (!isJasmineProject(project)) {
				setErrorMessage("The project is not a UIMDRIVER Project!");
				return;
			}
		}

		// Only emptiness is checked for the name; a non-empty name with a false flag falls through
		// to the path check.
		if (!nameVerify) {
			String name = getBytecodeName();
			if ("".equals(name)) {
				setErrorMessage("The byte code name can not be empty!");
				return;
			}

		}
		if (!byteCodeVerify) {
			String byteCodePath = getByteCodePath();
			if ("".equals(byteCodePath)) {
				setErrorMessage("The byte code can't be empty!");
				return;
			} else {
				IPath path = new Path(byteCodePath);
				File file = path.toFile();
				if (!file.exists()) {
					setErrorMessage("The byte code is not existed!");
					return;
				} else {
					if (file.isDirectory() && isJar()) {
						setErrorMessage("The byte code must be a jar!");
						return;
					} else if (!file.isDirectory() && !isJar()) {
						setErrorMessage("The byte code must be a directory!");
						return;
					}
				}
			}
		}

		setErrorMessage(null);
	}
}
