/*
 * Collects a workspace project, a new model name and a diagram kind for creating a model. Each
 * input has a modify listener that sets one of three flags and refreshes page completion, and the
 * page is complete only when all three flags hold. A passing project check fires the name listener
 * again, so a name typed first is checked against the project's "UML Models" folder. That listener
 * creates the folder if it is absent, and it accepts the name only when no folder of that name
 * exists there yet.
 */
package cn.edu.nju.seg.jasmine.iodv.model;

import cn.edu.nju.seg.jasmine.iodv.util.ResOperation;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class NewModelPage extends WizardPage{

	private Text txtName;
	private Text txtProject;
	private Combo cmbDiagram;
	/**
	 * All flags start false; the diagram flag stays false until the combo text changes.
	 */
	private boolean projectVerify = false;
	private boolean modelVerify = false;
	private boolean nameVerify = false;
	
	protected NewModelPage(String pageName) {
		super(pageName);
		setTitle("New Model Page");
		setDescription("The UML Diagrams...");
	}
	
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);  
		GridLayout gridLayout = new GridLayout();
	    gridLayout.numColumns = 3;  
	    container.setLayout(gridLayout);
	    setControl(container);
	    
	    Label lbl = new Label(container, SWT.NONE);
	    lbl.setText("Project:");
	    txtProject = new Text(container, SWT.BORDER);
	    GridData gridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtProject.setLayoutData(gridData);
		txtProject.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				IWorkspace workspace = ResourcesPlugin.getWorkspace();
				IWorkspaceRoot root = workspace.getRoot();
				String name = getProjectName();
				if("".equals(name)){
					setErrorMessage("The Project can not be null!");
					projectVerify = false;
				}
				else if(!root.getProject(name).exists()){
					setErrorMessage("The Project does not Exist!");
					projectVerify = false;
				}
				else{
					try {
						// A CoreException here, for example on a closed project, is shown as an
						// error and fails the check.
						if(!root.getProject(name).hasNature("cn.edu.nju.seg.uimdriver.jasmineiodvnature")){
							setErrorMessage("The Project is not Jasmine Project!");
							projectVerify = false;
						}
						else{
							projectVerify = true;
							setErrorMessage(null);
							// Runs the name listener again with a synthetic event, so the name is
							// rechecked against this project; that listener also refreshes page
							// completion.
							txtName.notifyListeners(SWT.Modify, new Event());
						}
					} catch (CoreException e1) {
						e1.printStackTrace();
						setErrorMessage("CoreException!");
						projectVerify = false;
					}
				}
				setPageComplete(isPageComplete());
			}
			
		});
		new Label(container, SWT.NONE);
	    gridData = new GridData(GridData.FILL_HORIZONTAL);
	    gridData.horizontalSpan = 3;
	    gridData.verticalIndent = 4;
	    Label label = new Label(container,SWT.SEPARATOR | SWT.HORIZONTAL);
	    label.setLayoutData(gridData);
	    gridData = new GridData();
		gridData.verticalIndent = 4;
		Label lbl2 = new Label(container, SWT.NONE);
	    lbl2.setText("Model Name:");
	    lbl2.setLayoutData(gridData);
	    txtName = new Text(container, SWT.BORDER);
	    gridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
	    gridData.verticalIndent = 4;
		txtName.setLayoutData(gridData);
		txtName.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				IWorkspace workspace = ResourcesPlugin.getWorkspace();
				IWorkspaceRoot root = workspace.getRoot();
				String name = getName();
		    	if("".equals(name)){
		    		setErrorMessage("The Model Name can not be empty!");
		    		nameVerify = false;
		    	}
		    	else{
		    		// The folder lookup uses whatever project text is present; if that project has
		    		// not passed, the page still stays incomplete through projectVerify.
		    		IProject project = root.getProject(getProjectName());
		    		IFolder folder = project.getFolder("UML Models");
		    		if(!folder.exists()){
		    			ResOperation.createNewFolder(project, "UML Models");
		    		}
		    		IFolder newFolder = folder.getFolder(name);
		    		// Example: if "UML Models" already holds "m1", typing "m1" fails, and any
		    		// other non-empty name passes.
		    		if(newFolder.exists()){
		    			setErrorMessage("The Model Name has been used!");
		        		nameVerify = false;
		    		}
		    		else{
		    			setErrorMessage(null);
			    		nameVerify = true;
		    		}
		    	}
		    	setPageComplete(isPageComplete());
			}
			
		});
		// Empty labels fill the third grid column of each row.
		new Label(container, SWT.NONE);
		Label lbl3 = new Label(container, SWT.NONE);
	    lbl3.setText("Diagram:");
	    cmbDiagram = new Combo(container, SWT.BORDER);
	    gridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
	    cmbDiagram.setLayoutData(gridData);
	    cmbDiagram.add("Sequence Diagrams");
	    // The three kinds offered. None is selected at the start, so the combo text is empty and
	    // modelVerify stays false until one is chosen.
	    cmbDiagram.setItems(new String[]{"Sequence Diagrams","Class Diagrams","Usecase Diagrams"});
	    cmbDiagram.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				// A diagram kind of the list must be chosen.
				modelVerify = cmbDiagram.indexOf(getDiagramType()) >= 0;
				setPageComplete(isPageComplete());
			}
		});
	    new Label(container, SWT.NONE);
	}
	
	/**
	 * Overrides the base check so that Finish follows the three flags directly.
	 */
	public boolean isPageComplete() {
    	if(projectVerify && modelVerify && nameVerify)
			return true;
		else
			return false;
	}
	
	public String getProjectName(){
		return txtProject.getText();
	}
	
	public String getDiagramType(){
		return cmbDiagram.getText();
	}
	
	public String getName(){
		return txtName.getText();
	}
}
