/*
 * Wizard page that gathers three inputs for a new ver file: a name, a test suite and a run trace
 * file. The constructor lists the subfolder names of the TestCases folder in the selected
 * resource's project. createControl puts those names in a combo, beside a name field and a trace
 * path field with a browse button. The owning wizard reads the choices through the three getters
 * once the page's controls exist.
 */
package cn.edu.nju.seg.jasmine.iodv.verify;

import java.util.Iterator;
import java.util.Vector;

import cn.edu.nju.seg.jasmine.iodv.util.ResConstants;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;

/**
 * The page of the new ver file wizard
 * 
 * 
 */
public class newVerFilePage extends WizardPage {

	Text filename;

	Text runTraceDir;
	
	/**
	 * Chosen suite; it stays empty until the user picks a combo item, because only the selection
	 * listener sets it.
	 */
	String suiteName="";
	/**
	 * Names of the suite folders found by the constructor; empty when the selection is not a
	 * resource.
	 */
	Vector testSuites=new Vector();
	/**
	 * Job: Constructor. 
	 * @param pageName name of the page
	 * @param selection selected object
	 */
	public newVerFilePage(String pageName, IWorkbench workbench,
			IStructuredSelection selection) {
		super(pageName);
		setTitle("New verFile");
		setDescription("Generate New Ver File");
		 System.out.println("inside the page");
		this.workbench = workbench;
		this.selection = selection;
		
		 // Only a resource selection yields suites; anything else leaves testSuites empty.
		 if(selection instanceof IStructuredSelection && selection.getFirstElement() instanceof IResource){
				StructuredSelection structuredSelection = (StructuredSelection) selection;//选中的资源	
				IResource selectedResource = (IResource) structuredSelection.getFirstElement();
				IProject project =	selectedResource.getProject();
				IFolder testcaseFolder=project.getFolder(ResConstants.testCaseFolder);
				// Starting with an empty array keeps the loop below harmless when members()
				// throws.
				IResource[] subreses=new IResource[0];
				try {
					 subreses= testcaseFolder.members();
				} catch (CoreException e) {
					e.printStackTrace();
				}
				for(int i=0;i<subreses.length;i++){
					IResource temp_suite=subreses[i];
					// Only direct subfolders count as suites; plain files are skipped.
					if(temp_suite instanceof IFolder){
						String suiteName=temp_suite.getName();
						testSuites.add(suiteName);
					}
				}
		 }
	}

	private IWorkbench workbench;

	private IStructuredSelection selection;

	public void createControl(Composite parent) {
		Composite area = new Composite(parent, SWT.NULL);
		GridLayout gridLayout = new GridLayout();
		// With three columns, each row is either a label plus a field spanning two columns, or,
		// for the trace row, a label, a text field and the browse button.
		gridLayout.numColumns = 3;
		area.setLayout(gridLayout);
		setControl(area);

		Label label1 = new Label(area, SWT.NONE);
		label1.setText("VerName:");

		filename = new Text(area, SWT.SINGLE | SWT.BORDER);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;	
		filename.setLayoutData(gridData);
		
		//选择Suite
		Label label2 = new Label(area, SWT.NONE);
		label2.setText("testSuite:");
		final Combo suiteChoices = new Combo(area, SWT.NONE);
		String tempStr="";
		Iterator<String>ite=testSuites.iterator();
		while(ite.hasNext()){
			tempStr=tempStr+ite.next()+",";
		}
		// Names are joined with commas and split again. A name containing a comma therefore
		// becomes two items, and an empty list gives one empty item, while the trailing comma adds
		// none.
		String models[]=tempStr.split(",");
		suiteChoices.setItems(models);
		// This copies the name field's layout settings, so the combo also spans two columns.
		GridData suiteData = new GridData(GridData.FILL_HORIZONTAL);
		suiteData.horizontalSpan = 2;
		suiteChoices.setLayoutData(suiteData);
		suiteChoices.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				int suiteIndex = suiteChoices.getSelectionIndex();
				suiteName = suiteChoices.getItem(suiteIndex);
			}
		});
		

		//选择runTraceFile
		Label label4 = new Label(area, SWT.NONE);
		label4.setText("runTraceFile:");

		runTraceDir = new Text(area, SWT.SINGLE | SWT.BORDER);
		runTraceDir.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Button browseBtn = new Button(area, SWT.PUSH);
		browseBtn.setText("...");
		browseBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				FileDialog fd = new FileDialog(getShell(), SWT.OPEN);
				fd.setText("Open");
				// The dialog opens at D:/ and shows only .result files, which is the extension of
				// result log files.
				fd.setFilterPath("D:/");								
				String[] filterExt = {"*.result" };
				fd.setFilterExtensions(filterExt);
				String selected = fd.open();
				// fd.open() returns null when the dialog is cancelled
				if (selected != null) {
					runTraceDir.setText(selected);
				}
			}

		});
	}
	
	/**
	 * The getters read the widgets, so they work only after createControl has run.
	 */
	public String getFileName(){
		return filename.getText();
	}
	
	public String getSuiteName(){
		return this.suiteName;
	}
    public String getRunTraceFilePath(){
    	return runTraceDir.getText();
    }

}
