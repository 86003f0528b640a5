/*
 * A wizard page that gathers the settings for a new execution session: project name, session name,
 * and whether to use the default directory or a chosen one. createControl fills the project name
 * from the project of the first selected element and fills the directory field with that project's
 * location. A checkbox switches between the default and a custom directory by enabling or
 * disabling the directory controls and setting idDefault. The getters read the live widgets, so
 * callers use them after createControl has run.
 */
package cn.edu.nju.seg.jasmine.iodv.run;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;

public class newRunCasePage extends WizardPage
{
    Text projectText,runCaseText,dirText;
    Button defDirBtn,choseBtn;
    Label directoryLbl;
    /**
     * Mirrors the "use default" checkbox. It starts true to match the checkbox being checked at
     * creation and the onceFalse() call.
     */
    boolean idDefault=true;
    private IWorkbench workbench;
	private IStructuredSelection selection;
    
	protected newRunCasePage(String pageName,IWorkbench workbench,IStructuredSelection selection){
		super(pageName);
		setTitle("New Execution Session");
		setDescription("Generate New Execution Session Page");
		System.out.println("inside the page");
		this.workbench=workbench;
		this.selection=selection;
	}
	/////////////////////////////////////////////////////////////
	//this.main and its subprocedures
	public void createControl(Composite parent)
	{
		Composite area=new Composite(parent,SWT.NULL);
		GridLayout gridLayout=new GridLayout();
		gridLayout.numColumns=2;
		area.setLayout(gridLayout);
		setControl(area);
		(new Label(area,SWT.NULL)).setText("Project name:");
		projectText=new Text(area,SWT.SINGLE|SWT.BORDER);
		GridData gridData=new GridData(GridData.FILL_HORIZONTAL);
		projectText.setLayoutData(gridData);
		// The selection must be a StructuredSelection whose first element is an IResource;
		// otherwise these casts fail.
		Object o1=((StructuredSelection)selection).getFirstElement();
    	IProject projecttemp=((IResource)o1).getProject();
    	projectText.setText(projecttemp.getName());
		//separator
		Label temp=new Label(area,SWT.SEPARATOR|SWT.HORIZONTAL);
		GridData temp2=new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		temp2.horizontalSpan=2;
		temp.setLayoutData(temp2);
		
		(new Label(area,SWT.NULL)).setText("Session name:");
		runCaseText=new Text(area,SWT.SINGLE|SWT.BORDER);
		// Uses its own GridData like projectText's, so both text fields fill horizontally.
		runCaseText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		Group content=new Group(area,SWT.NULL);
	    content.setText("Session contents");
	    gridData=new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.horizontalSpan=2;
		content.setLayoutData(gridData);
		gridLayout=new GridLayout();
		gridLayout.numColumns=3;
		content.setLayout(gridLayout);
		defDirBtn=new Button(content,SWT.CHECK);
		defDirBtn.setText("use default");
		gridData=new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.horizontalSpan=3;
		defDirBtn.setLayoutData(gridData);
		defDirBtn.setSelection(true);
		// The project's file-system location, shown as the default session directory.
		String currentDir=projecttemp.getLocation().toString();
		directoryLbl=new Label(content,SWT.NULL);
		directoryLbl.setText("Diretory:");
		dirText=new Text(content,SWT.SINGLE|SWT.BORDER);
		gridData=new GridData(GridData.FILL_HORIZONTAL);
		dirText.setLayoutData(gridData);
		dirText.setText(currentDir);                  //默认的为当前工程的目录
		choseBtn=new Button(content,SWT.PUSH);
		choseBtn.setText("...");
		gridData=new GridData(GridData.HORIZONTAL_ALIGN_END);
		gridData.heightHint=20;
		gridData.widthHint=50;
		choseBtn.setLayoutData(gridData);
		choseBtn.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent event){
				DirectoryDialog dlg=new DirectoryDialog(getShell());
				// The literal "Root" is passed as the starting path.
				dlg.setFilterPath("Root");
			    dlg.setText("RunCase's Directory:");
			    dlg.setMessage("Select a directory");
			    String dir=dlg.open();
			    // open() returns null when the dialog is cancelled, so the existing text stays.
			    if(dir!=null)
			    	dirText.setText(dir);
			}
		});
		// Called before the listener is attached so that the initial state matches the checked
		// box: directory controls disabled, idDefault true.
		onceFalse();
		defDirBtn.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				// Unchecked means a custom directory, so the directory controls are enabled;
				// checking the box again disables them.
				boolean usedft=((Button)e.widget).getSelection();
				if(!usedft)
					onceTrue();
				else onceFalse();
			}
		});
	}
	
	/**
	 * Default-directory mode: it sets the flag and greys out the label, the text field and the
	 * browse button together.
	 */
	private void onceFalse(){
		idDefault=true;
		directoryLbl.setEnabled(false);
		dirText.setEnabled(false);
		choseBtn.setEnabled(false);
	}
	
	/**
	 * Custom-directory mode: the reverse of onceFalse, making the directory editable and
	 * browsable.
	 */
	private void onceTrue(){
		idDefault=false;
		directoryLbl.setEnabled(true);
		dirText.setEnabled(true);
		choseBtn.setEnabled(true);
	}
	
	/**
	 * The getters return the current widget text, so they are valid only while the page's controls
	 * exist.
	 */
	public String getProjectName(){
		return projectText.getText();
	}
	
	public String getSuiteName(){
		return runCaseText.getText();
	}
	
	/**
	 * Returns the flag kept by onceFalse/onceTrue, not a fresh read of the checkbox.
	 */
	public boolean isDefaultDir(){
		return idDefault;
	}
	
	public String getDirectory(){
		return dirText.getText();
	}
	//end of the main
	/////////////////////////////////////////////////////////////
}
