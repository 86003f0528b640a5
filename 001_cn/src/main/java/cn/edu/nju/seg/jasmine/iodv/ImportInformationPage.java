/*
 * Wizard page holding one text field for a new project's name. Each edit runs the modify listener,
 * which sets or clears the error message, updates the projectVerify flag and passes that flag to
 * setPageComplete. isPageComplete reports the same flag. The owning wizard reads the name through
 * getProjectName when it finishes. The text widget is made in createControl, so it must exist
 * before either accessor is called.
 */
package cn.edu.nju.seg.jasmine.iodv;

import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class ImportInformationPage extends WizardPage {

	private Text projectName;

	private boolean isPageComplete = false;
	/**
	 * Starts false, so the page stays incomplete until a non-empty name is entered.
	 */
	private boolean projectVerify = false;

	public ImportInformationPage(String pageName) {
		super(pageName);

		setTitle("Generate UIMDRIVER Project");
		setDescription("Plealse import the UML files...");
	}

	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 3;
		container.setLayout(gridLayout);
		setControl(container);

		/**
		 * project name
		 */
		Label label = new Label(container, SWT.NONE);
		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_END);
		label.setLayoutData(gridData);
		label.setText("Project name: ");

		projectName = new Text(container, SWT.BORDER);

		projectName.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {

				String pName = projectName.getText();

				IWorkspace workspace = ResourcesPlugin.getWorkspace(); 
				workspace.getRoot(); 

				// Only emptiness is rejected, so a name of a single space has length 1 and passes.
				if (pName == null || pName.length() == 0) {
					setErrorMessage("Project name can't be empty");
					projectVerify = false;
				}
				else {
					projectVerify = true;
					setErrorMessage(null);
				}
				setPageComplete(projectVerify);
			}
		});
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		projectName.setLayoutData(gridData);

		Label labels2 = new Label(container, SWT.NONE);
		GridData gridDatas2 = new GridData(GridData.HORIZONTAL_ALIGN_END);
		gridDatas2.horizontalSpan = 3;
		labels2.setLayoutData(gridDatas2);

		Label label3 = new Label(container, SWT.NONE);

		setControl(container);
		initialize();

	}

	private void initialize() {

	}

	public String getProjectName() {
		return projectName.getText();
	}

	/**
	 * setText fires the modify listener, so a name set here is validated like a typed one.
	 */
	public void setProjectName(String name) {
		projectName.setText(name);
	}

	public boolean isPageComplete() {
		return projectVerify;
	}

}
