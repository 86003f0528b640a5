/*
 * Collects three inputs for importing a UML model into a workspace project: a project name, a
 * model name and a directory on disk picked through a dialog. Each text field has a modify
 * listener that checks its own input, records the result in one of three flags and then calls
 * updatePageComplete, so the page completes only when all three flags hold. When a listener's own
 * check passes, it calls verifyText, which shows the first problem left in the other fields or
 * clears the error message. The project and name listeners also create the project's "UML Models"
 * folder once the project passes and a name is present.
 */
package cn.edu.nju.seg.jasmine.iodv.model;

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
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class ImportModelPage extends WizardPage{
	
	private Text txtProject;
	private Text txtName;
	private Text txtModel;
	/**
	 * All three flags start false, so Finish is disabled until each field passes its listener.
	 * initialize() sets the project text, so its listener runs a real check right away.
	 */
	private boolean projectVerify = false;
	private boolean nameVerify = false;
	private boolean modelVerify = false;
	/**
	 * Handed in by the wizard and read once by initialize to prefill the project; it stays null
	 * with the one-argument constructor.
	 */
	private IStructuredSelection selection;
	/**
	 * Set by the project listener whenever the typed name is non-empty, even if that project does
	 * not exist; the name listener uses it only after projectVerify is true.
	 */
	private IProject project = null;
	
	protected ImportModelPage(String pageName) {
		super(pageName);
		setTitle("UML Model");
		setDescription("Import the UML model.");
	}
	
	protected ImportModelPage(String pageName,IStructuredSelection selection) {
		super(pageName);
		setTitle("UML Model");
		setDescription("Import the UML model.");
		this.selection=selection;
	}

	/**
	 * Lays out a three-column grid, so each row is a label, a field and a third cell, with empty
	 * labels filling that cell where a row has no button. The listeners are added before
	 * initialize runs, so a prefilled project goes through the same checks as typed text.
	 */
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
				String projectName = getProject();
				// An empty field fails at once; otherwise the project is looked up in the
				// workspace root and then checked for the nature, and each failure clears
				// projectVerify.
				if("".equals(projectName)){
					setErrorMessage("The Project name can not be empty!");
					projectVerify = false;
				}
				else{
					project = root.getProject(projectName);
					if(!project.exists()){
						setErrorMessage("The Project does not Exist!");
						projectVerify = false;
					}
					else{		
						if(!isJasmineProject(project)){
							setErrorMessage("The project is not a UIMDRIVER Project!");
							projectVerify = false;
						}
						else{
							projectVerify = true;
							// A name typed before the project passed never set nameVerify, because
							// the name listener skips that work while projectVerify is false, so
							// the name is accepted here instead.
							if(!"".equals(getName())){
								IFolder folder = project.getFolder("UML Models");
								if(!folder.exists()){
									ResOperation.createNewFolder(project, "UML Models");
								}
								nameVerify = true;
							}
							// Clears the error message only if the other fields also pass.
							verifyText();
						}
					}
				}
				updatePageComplete();
			} 	    	
	    });
	    
	    
		// Fills the third column of the project row; the separator below spans all three columns.
		new Label(container, SWT.NONE);
	    gridData = new GridData(GridData.FILL_HORIZONTAL);
	    gridData.horizontalSpan = 3;
	    gridData.verticalIndent = 4;
	    Label label = new Label(container,SWT.SEPARATOR | SWT.HORIZONTAL);
	    label.setLayoutData(gridData);
	     
	    Label lbl2 = new Label(container, SWT.NONE);
	    lbl2.setText("Name:");
	    txtName = new Text(container, SWT.BORDER);
		gridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtName.setLayoutData(gridData);
		txtName.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				String name = getName();
		    	if("".equals(name)){
		    		setErrorMessage("The model name can not be empty!");
		    		nameVerify = false;
		    	}
		    	else if(projectVerify){
		    		IFolder folder = project.getFolder("UML Models");
		    		if(!folder.exists()){
		    			ResOperation.createNewFolder(project, "UML Models");
		    		}
		    		nameVerify = true;
					verifyText();
		    	}
		    	updatePageComplete();
			}
			
		});
		
		new Label(container, SWT.NONE);
		
		Label lbl3 = new Label(container, SWT.NONE);
	    lbl3.setText("Model:");
	    txtModel = new Text(container, SWT.BORDER);
		gridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtModel.setLayoutData(gridData);
		// Read-only, so the path changes only through the Select button, and that change fires
		// this field's listener.
		txtModel.setEditable(false);
		txtModel.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
                String modelPath = getModelPath();
                if("".equals(modelPath)){
                	setErrorMessage("The model can not be empty!");
                	modelVerify = false;
                }
                else{
                	// The text is taken as a location on disk, not a workspace path, and it must
                	// name an existing directory; a plain file is refused.
                	IPath path = new Path(modelPath);
					File file = path.toFile();
                	if(!file.exists()){
                		setErrorMessage("The model does not exist!");
                		modelVerify = false;
            		}
                	else if(!file.isDirectory()){
                		setErrorMessage("Only the directory can be chosen!");
                    	modelVerify = false;
                	}
                	else{
                		modelVerify = true;
						verifyText();
                	}
                }
                updatePageComplete();
			}
			
		});
		Button buttonSelectProject = new Button(container, SWT.NONE);
	    buttonSelectProject.setText("Select..");
	    gridData = new GridData(SWT.END, SWT.CENTER, false, false); 
	    gridData.widthHint = 70;
	    buttonSelectProject.setLayoutData(gridData);
	    buttonSelectProject.addSelectionListener(new SelectionAdapter(){ 
				   
			public void widgetSelected(SelectionEvent e){ 
				DirectoryDialog fd = new DirectoryDialog(getShell(),SWT.OPEN);
			    fd.setText("Select UML Diargram");
			    // The dialog opens at the workspace location on disk.
			    fd.setFilterPath(Platform.getLocation().toFile().toString());
			    String selected = fd.open();
			    // open() returns null when the dialog is cancelled
			    if(selected != null){
			    	txtModel.setText(selected);
			    }
			} 	         
	     }); 
		initialize();	
	}
	
	/**
	 * If the first element of the selection is an IResource, the project of that resource fills
	 * the project field.
	 */
	private void initialize(){
		StructuredSelection structuredSelection = (StructuredSelection)selection;
		// With no selection, or a first element that is not a resource, all fields start empty.
		if(structuredSelection == null || !(structuredSelection.getFirstElement() instanceof IResource)){
			return;
		}
		IResource selectedResource = (IResource)structuredSelection.getFirstElement();
        IProject project = selectedResource.getProject();
        // Setting the text fires the project listener, which checks the prefilled name.
        txtProject.setText(project.getName());
	}
	
    /**
     * Overrides the base check so that completion follows the three flags directly;
     * updatePageComplete passes this value on to the wizard.
     */
    public boolean isPageComplete() {
    	if(projectVerify && modelVerify && nameVerify)
			return true;
		else
			return false;
	}
    
    private void updatePageComplete(){
    	setPageComplete(isPageComplete());
    }
    
    public String getProject(){
    	return txtProject.getText();
    }
    
    public String getName(){
    	return txtName.getText();
    }
    
    public String getModelPath(){
    	return txtModel.getText();
    }
    
    private boolean isJasmineProject(IProject project){
    	try {
			// A CoreException, which hasNature raises for example on a closed project, counts as
			// not having the nature.
			return project.hasNature("cn.edu.nju.seg.uimdriver.jasmineiodvnature");
		} catch (CoreException e1) {
			e1.printStackTrace();
			return false;
		}
    }
    
    /**
     * Rechecks only the fields whose flag is still false, in the order project, name, model. It
     * stops at the first empty field, missing project or path, or project without the nature, and
     * leaves that message showing; otherwise it ends by clearing the error message. For example,
     * with a valid project and model but an empty name, it shows the name message. It never sets a
     * flag to true, so completion still rests on the listeners.
     */
    private void verifyText(){
    	if(!projectVerify){
    		if("".equals(txtProject.getText())){
    			setErrorMessage("The Project name can not be empty!");
				return;
    		}
    		else{
    			IWorkspace workspace = ResourcesPlugin.getWorkspace();
				IWorkspaceRoot root = workspace.getRoot();
				IProject project = root.getProject(txtProject.getText());
				if(!project.exists()){
    				setErrorMessage("The Project does not exist!");
    				return;
				}
				else{
					if(!isJasmineProject(project)){
						setErrorMessage("The project is not a UIMDRIVER Project!");
						return;
    				}
				}
    		}
    	}
    	
    	// A non-empty name whose flag is still false passes here, because this step only tests for
    	// emptiness.
    	if(!nameVerify){
    		String name = getName();
    		if("".equals(name)){
    			setErrorMessage("The model name can not be empty!");
				return;
    		}
    	}
    	
    	if(!modelVerify){
    		 String modelPath = getModelPath();
             if("".equals(modelPath)){
             	setErrorMessage("The model can not be empty!");
              return;
             }
             else{
            	 IPath path = new Path(modelPath);
 				File file = path.toFile();
             	if(!file.exists()){
             		setErrorMessage("The model does not exist!");
             		return;
         		}
             	else if(!file.isDirectory()){
             		setErrorMessage("Only the directory can be chosen!");
                 	modelVerify = false;
             	}
             }
    	}
    	
    	setErrorMessage(null);
    }
}
