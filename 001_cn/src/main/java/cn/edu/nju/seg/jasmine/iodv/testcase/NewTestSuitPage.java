/*
 * Collects the inputs for a new test suite: an open project of the required nature, a suite name,
 * a byte code folder or jar from the project's "Byte Codes" folder, a model subfolder of "UML
 * Models", and a ".uml" interaction overview diagram inside that model. Each control's listener
 * sets its own verify flag, then calls verifyText and updatePageComplete. Accepting a project
 * fills the byte code and model combos, and selecting a model fills the diagram combo. Byte code
 * and diagram choices are accepted or rejected by passing their file system location to the owning
 * NewTestSuitWizard, whose boolean answer becomes the flag.
 */
package cn.edu.nju.seg.jasmine.iodv.testcase;

import cn.edu.nju.seg.jasmine.iodv.util.ResOperation;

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
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;

public class NewTestSuitPage extends WizardPage {

	private Text txtProject;
	/**
	 * Each verify flag records whether its control currently holds an accepted value; only that
	 * control's listener sets it, and isPageComplete needs all five to be true.
	 */
	private boolean verifyProject;
	private Text txtName;
	private boolean verifyName;
	private Combo cmbByteCode;
	private boolean verifyByteCode;
	private Button btnIsJar;
	private Combo cmbModel;
	private boolean verifyModel;
	private Combo cmbIODiagram;
	private boolean verifyIODiagram;
	/**
	 * Set only by the project listener when a typed name passes the existence and nature checks;
	 * it keeps the last accepted project if the text later becomes invalid, and it is null until
	 * then.
	 */
	private IProject project;
	/**
	 * The directory and jar lists are both kept so the jar checkbox can swap the combo's items
	 * without reading the workspace again; both start empty.
	 */
	private String[] directoryByteCode = new String[0];
	private String[] jarByteCode = new String[0];
	private IStructuredSelection selection;

	/**
	 * Create the wizard page.
	 * @param pageName
	 */
	protected NewTestSuitPage(String pageName) {
		super(pageName);
		setTitle("Test Suite");
		setDescription("Generate New Test Suite Page");
	}
	
	protected NewTestSuitPage(String pageName, IStructuredSelection selection) {
		super(pageName);
		setTitle("Test Suite");
		setDescription("Generate New Test Suite Page");
		this.selection = selection;
	}

	/**
	 * Create contents of the wizard page.
	 * @param parent
	 */
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);

		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		container.setLayout(gridLayout);
		setControl(container);

		Label labelProject = new Label(container, SWT.NONE);
		labelProject.setText("Project:");

		txtProject = new Text(container, SWT.BORDER);
		GridData gridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtProject.setLayoutData(gridData);

		txtProject.addModifyListener(new ModifyListener() {
			public void modifyText(final ModifyEvent e) {
				if(txtProject.getText().isEmpty()){
					setErrorMessage("The project can't be empty!");
					verifyProject = false;
				}else{
					IWorkspace workspace = ResourcesPlugin.getWorkspace();
					IWorkspaceRoot root = workspace.getRoot();
					// getProject returns a handle even for a name with no project behind it, so
					// existence must be checked separately.
					IProject tempProject = root.getProject(txtProject.getText());
					if(!tempProject.exists()){
						setErrorMessage("The project does not exist!");
						verifyProject = false;
					}else if (!isJasmineIODVProject(tempProject)) {
						setErrorMessage("The project is not a UIMDRIVER Project!");
						verifyProject = false;
					}else{
						verifyProject = true;
						project = tempProject;
						// Called before the combos are refilled, so the message reflects the next
						// field that still has no accepted value.
						verifyText();
					
						IFolder byteCodeFolder = project.getFolder("Byte Codes");
						IResource resources[] = null; 
						try {
							// members throws CoreException when the folder does not exist;
							// resources then stays null and both lists keep their earlier
							// contents.
							resources = byteCodeFolder.members();
						} catch (CoreException e1) {
							e1.printStackTrace();
						}
						if(resources!=null){
							List<String> temp1 = new ArrayList<String>();
							List<String> temp2 = new ArrayList<String>();
							// Only direct children are examined: files ending in ".jar" become jar
							// choices, subfolders become directory choices, and other files are
							// ignored. Example: "a.jar", folder "bin" and "notes.txt" give jars
							// ["a.jar"] and directories ["bin"].
							for(IResource resource: resources){
								if(resource instanceof IFile){
									IFile file = (IFile)resource;
									if (file.getName().endsWith(".jar")) {
										temp2.add(file.getName());
									}
								}else if(resource instanceof IFolder){
									IFolder folder = (IFolder)resource;
									temp1.add(folder.getName());
								}
							}
							directoryByteCode = temp1.toArray(new String[temp1.size()]);
							jarByteCode = temp2.toArray(new String[temp2.size()]);
							// Only the list that matches the checkbox state is shown; the other
							// waits in its field until the checkbox is toggled.
							if(isJar()){
								cmbByteCode.setItems(jarByteCode);
							}else{
								cmbByteCode.setItems(directoryByteCode);
							}
						}
						
						IFolder modelFolder = project.getFolder("UML Models");
						IResource modelResources[] = null;
						try {
							 modelResources = modelFolder.members();
						} catch (CoreException e1) {
							e1.printStackTrace();
						}
						if(modelResources!=null){
							List<String> temp = new ArrayList<String>();
							for(IResource resource: modelResources){
								// Each direct subfolder of "UML Models" is one model choice; files
								// lying directly in "UML Models" are skipped.
								if(resource instanceof IFolder){
									temp.add(resource.getName());
								}
							}
							String[] models = new String[temp.size()];
							cmbModel.setItems(temp.toArray(models));;
						}
					}
					
				}
				updatePageComplete();
			}
		});
		
		// The separator spans both grid columns and is indented slightly from the row above.
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL);
		gridData.horizontalSpan = 2;
		gridData.verticalIndent = 4;
		Label label0 = new Label(container, SWT.SEPARATOR | SWT.HORIZONTAL);
		label0.setLayoutData(gridData);
		
		gridData = new GridData();
		gridData.verticalIndent = 4;
		Label label2 = new Label(container, SWT.NONE);
		label2.setText("Name:");
		label2.setLayoutData(gridData);

		txtName = new Text(container, SWT.BORDER);
		gridData = new GridData(SWT.BEGINNING, SWT.CENTER, true, false);
		gridData.verticalIndent = 4;
		gridData.widthHint = 90;
		txtName.setLayoutData(gridData);
		
		txtName.addModifyListener(new ModifyListener() {
			public void modifyText(final ModifyEvent e) {
				if(txtName.getText().isEmpty()){
					setErrorMessage("The Test Suite name can't be empty");
					verifyName = false;
				}else if(project!=null&&project.exists()){
					IFolder folder = project.getFolder("TestCases");
					if(!folder.exists()){
						// Typing a name creates the "TestCases" folder as a side effect; the
						// handle from the line above refers to the same path, so the existence
						// check below still works afterwards.
						ResOperation.createNewFolder(project, "TestCases");
					}
					// A suite is a subfolder of "TestCases" named after the text, so a name that
					// already has a folder there is rejected.
					IFolder file = folder.getFolder(txtName.getText());
					if(file.exists()){
						setErrorMessage("The Test Suite has already existed!");
						verifyName = false;
					}else{
						verifyName = true;
						verifyText();
					}
				}
				updatePageComplete();
			}
		});
		
		
		
		
		Label lblByteCode = new Label(container, SWT.NONE);
		lblByteCode.setText("Byte Code:");
		
		cmbByteCode = new Combo(container, SWT.READ_ONLY);
		gridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		cmbByteCode.setLayoutData(gridData);
		
		cmbByteCode.addModifyListener(new ModifyListener() {
			public void modifyText(final ModifyEvent e) {
				// An index of -1 means no item is selected, which is the case for example after
				// the item list has been replaced.
				if(cmbByteCode.getSelectionIndex()!=-1){
					IFolder byteCodeFolder = project.getFolder("Byte Codes");
					if(isJar()){
						IFile selectedJar = byteCodeFolder.getFile(cmbByteCode.getText());
						// The wizard receives the absolute file system location and whether it is
						// a jar; its boolean result is stored directly as the byte code flag.
						verifyByteCode = ((NewTestSuitWizard)getWizard()).setInstrumenterClass(selectedJar.getLocation().toString(),true);
					}else{
						IFolder selectedDirectory = byteCodeFolder.getFolder(cmbByteCode.getText());
						verifyByteCode = ((NewTestSuitWizard)getWizard()).setInstrumenterClass(selectedDirectory.getLocation().toString(),false);
					}
					
					if(!verifyByteCode){
						MessageBox mb = new MessageBox(getShell(), SWT.ICON_ERROR|SWT.OK);  
						mb.setText("Error");
						mb.setMessage("The selected byte code is not correct!");
						mb.open();
						// The rejected entry is removed so it cannot be chosen again; since the
						// checkbox listener saves the combo's current items before swapping, the
						// removal survives toggles until the project listener rebuilds the lists.
						cmbByteCode.remove(cmbByteCode.getSelectionIndex());
					}else{
						verifyText();
					}
				}else{
					setErrorMessage("You must select the byte code!");
					verifyByteCode = false;
				}
				updatePageComplete();
			}
		});
		
		// An empty label fills the first column so the checkbox lines up under the combo.
		new Label(container, SWT.NONE);
		btnIsJar = new Button(container, SWT.CHECK);
		btnIsJar.setText("The byte code is a jar.");
		
		btnIsJar.addSelectionListener(new SelectionListener(){

			public void widgetDefaultSelected(SelectionEvent e) {	
			}

			public void widgetSelected(SelectionEvent e) {
				// The list being hidden is saved from the combo before the other is shown.
				// Example: with directories ["bin"] showing, checking the box stores ["bin"] in
				// directoryByteCode and shows jarByteCode; verifyByteCode itself is not changed
				// here.
				if(btnIsJar.getSelection()){
					directoryByteCode = cmbByteCode.getItems();
					cmbByteCode.setItems(jarByteCode);
				}else{
					jarByteCode = cmbByteCode.getItems();
					cmbByteCode.setItems(directoryByteCode);
				}							
			}
		});
		
	
		
		Label lblModel = new Label(container, SWT.NONE);
		lblModel.setText("Model:");
		
		cmbModel = new Combo(container, SWT.READ_ONLY);
		gridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		cmbModel.setLayoutData(gridData);
		
		cmbModel.addModifyListener(new ModifyListener() {
			public void modifyText(final ModifyEvent e) {	
				if(cmbModel.getSelectionIndex()!=-1){
					IFolder modelFolder = project.getFolder("UML Models");
					IFolder selectedModelFolder = modelFolder.getFolder(cmbModel.getText());
					IResource resources[] = null; 
					try {
						resources = selectedModelFolder.members();
					} catch (CoreException e1) {
						e1.printStackTrace();
					}
					if(resources!=null){
						List<String> temp = new ArrayList<String>();
						for(IResource resource: resources){
							// Only files ending in ".uml" directly inside the selected model
							// folder become diagram choices.
							if(resource instanceof IFile){
								IFile diagram = (IFile)resource;
								if (diagram.getName().endsWith(".uml")) {
									temp.add(diagram.getName());
								}	
							}
						}
						String[] diagrams = new String[temp.size()];
						cmbIODiagram.setItems(temp.toArray(diagrams));
						// The model counts as accepted once its folder could be listed, even when
						// it holds no ".uml" file.
						verifyModel = true;
						verifyText();
					}
				}else{
					verifyModel = false;
					setErrorMessage("You must select the uml model!");
				}
				updatePageComplete();
			}
		});
		
		// An empty label again fills the first column so the diagram group sits in the second.
		new Label(container, SWT.NONE);
		Group grpIOD = new Group(container, SWT.NONE);
		gridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		grpIOD.setLayoutData(gridData);
		grpIOD.setText("Interaction Overview Diagram");
		GridLayout layout2 = new GridLayout();
		layout2.numColumns = 1;
		grpIOD.setLayout(layout2);
		
		
		cmbIODiagram = new Combo(grpIOD, SWT.BORDER | SWT.READ_ONLY);
		gridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		cmbIODiagram.setLayoutData(gridData);

		
		cmbIODiagram.addModifyListener(new ModifyListener() {
			public void modifyText(final ModifyEvent e) {
				if(cmbIODiagram.getSelectionIndex()!=-1){
					IFolder modelFolder = project.getFolder("UML Models");
					// The diagram's path is rebuilt from the model combo's current text, so it
					// follows whichever model is selected at that moment.
					IFolder selectedModelFolder = modelFolder.getFolder(cmbModel.getText());
					IFile selectedIODiagram = selectedModelFolder.getFile(cmbIODiagram.getText());
					
					// The wizard's setIODiagram decides whether the file is an acceptable diagram;
					// its result becomes the diagram flag.
					verifyIODiagram = ((NewTestSuitWizard)getWizard()).setIODiagram(selectedIODiagram.getLocation().toString());
					if(!verifyIODiagram){
						setErrorMessage("The selected Interaction Overview Diagram is not correct!");
					}else{
						verifyText();
					}
				}else{
					verifyIODiagram = false;
					setErrorMessage("You must select the Interaction Overview Diagram!");
				}
				updatePageComplete();
			}
		});
		
		initialize();
	}
	
	/**
	 * Preselects the project from the first element of the wizard selection when it is an
	 * IResource inside a StructuredSelection. Setting the text fires the project listener, which
	 * fills the byte code and model combos.
	 */
	private void initialize(){
		if(!(selection instanceof StructuredSelection) || !(selection.getFirstElement() instanceof IResource)){
			return;
		}
		StructuredSelection structuredSelection = (StructuredSelection)selection;
		IResource selectedResource = (IResource) structuredSelection.getFirstElement();
		// Any selected resource, such as a file deep inside the project, is mapped to the project
		// that contains it.
		IProject project = selectedResource.getProject();
		txtProject.setText(project.getName());
	}

	@Override
	public boolean isPageComplete(){
		// The flags are only read here, not recomputed; each is kept current by its own listener.
		boolean verify = verifyByteCode&&verifyModel&&verifyName&&verifyProject&&verifyIODiagram;
		return verify;
	}
	
	private void updatePageComplete(){
		setPageComplete(isPageComplete());
	}
	
	public String getProject(){
		return txtProject.getText();
	}
	
	public String getByteCode(){
		return cmbByteCode.getText();
	}
	
	public String getModel(){
		return cmbModel.getText();
	}
	
	public String getIODiagram(){
		return cmbIODiagram.getText();
	}
	
	public String getSuitName(){
		return txtName.getText();
	}
	
	public boolean isJar(){
		return btnIsJar.getSelection();
	}
	
	/**
	 * Returns every diagram listed for the current model, not only the selected one.
	 */
	public String[] getDiagrams(){
		return cmbIODiagram.getItems();
	}
	
	/**
	 * Checks the fields in a fixed order (project, name, byte code, model, diagram) and shows a
	 * message for the first unaccepted field whose problem is still detectable. A false diagram
	 * flag always ends with a message, so the message is cleared only when verifyIODiagram is true
	 * and no earlier check returned.
	 */
	private void verifyText(){
		//Verify the project.
		if (!verifyProject) {
			if (txtProject.getText().isEmpty()) {
				setErrorMessage("The project can't be null!");
				return;
			} else {
				IWorkspace workspace = ResourcesPlugin.getWorkspace();
				IWorkspaceRoot root = workspace.getRoot();
				IProject tempProject = root.getProject(txtProject.getText());
				if (!tempProject.exists()) {
					setErrorMessage("The project does not exist!");
					return;
				} else if (!isJasmineIODVProject(tempProject)) {
					setErrorMessage("The project is not a UIMDRIVER Project!");
					return;
				}  
			}
		}
		
		//Verify the name.
		if(!verifyName){
			if(txtName.getText().isEmpty()){
				setErrorMessage("The Test Suite name can't be empty");
				return;
			}else{
				// This uses the accepted project field rather than the text, and like the name
				// listener it creates "TestCases" when that folder is missing.
				IFolder folder = project.getFolder("TestCases");
				if(!folder.exists()){
					ResOperation.createNewFolder(project, "TestCases");
				}
				IFolder file = folder.getFolder(txtName.getText());
				if(file.exists()){
					setErrorMessage("The Test Suite has already existed!");
					return;
				}
			}
		}
		
		//Verify the byte code.
		if(!verifyByteCode){
			if(cmbByteCode.getSelectionIndex()==-1){
				setErrorMessage("You must select the byte code!");
				return;
			}
		}
		
		//Verify the model.
		if(!verifyModel){
			if(cmbModel.getSelectionIndex()==-1){
				setErrorMessage("You must select the uml model!");
				return;
			}
		}
		
		//Verify the Interaction Overview Diagram.
		if(!verifyIODiagram){
			if(cmbIODiagram.getSelectionIndex()==-1){
				setErrorMessage("You must select the Interaction Overview Diagram!");
				return;
			}else{
				setErrorMessage("The selected Interaction Overview Diagram is not correct!");
				return;
			}
		}
		
		setErrorMessage(null);
	}
	
	/**
	 * 验证工程是否是自动化测试工程
	 * @param project 需要验证的工程
	 * @return 是自动化测试工程则为true，否则为false
	 */
	private boolean isJasmineIODVProject(IProject project){
		boolean isJasmineProject = false;
		try {
			// A CoreException from hasNature, which is thrown for example when the project is
			// closed or does not exist, leaves the result false, so such a project is treated as
			// lacking the nature.
			isJasmineProject = project.hasNature("cn.edu.nju.seg.uimdriver.jasmineiodvnature");
		} catch (CoreException e1) {
			e1.printStackTrace();
		}
		return isJasmineProject;
	}
}
