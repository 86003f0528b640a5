/*
 * A standalone SWT window for entering a test case. It holds project, name, parameter and test
 * suite fields and a Generate New Suite check box. Below a separator is a Test Suite group with
 * suite name, binary and model fields and Select buttons. Both the shell and the group use
 * three-column grids, where the third column holds a button, a check box or an empty label. main
 * builds the window and runs the event loop until it is closed.
 */
package swt;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class TestCase {

	protected Shell container;
	private Text txtProject;
	private Text txtName;
	private Text txtSuit;
	private Text txtNewSuit;
	private Text txtParameter;
	private Text txtBinary;
	private Text txtModel;

	/**
	 * Launch the application.
	 * @param args
	 */
	public static void main(String[] args) {
		try {
			TestCase window = new TestCase();
			window.open();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Open the window.
	 */
	public void open() {
		Display display = Display.getDefault();
		// createContents creates the shell, so it must run before container.open.
		createContents();
		container.open();
		container.layout();
		while (!container.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}

	/**
	 * Create contents of the window.
	 */
	protected void createContents() {
		container = new Shell();
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 3;
		container.setLayout(gridLayout);
		
		Label lblProject = new Label(container, SWT.NONE);
		lblProject.setText("Project:");
		
		txtProject = new Text(container, SWT.BORDER);
		GridData gridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtProject.setLayoutData(gridData);
		// This filler label occupies the third column so that the next widget starts a new row.
		new Label(container, SWT.NONE);
		
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 3;
		// The separator spans the three columns, with a 4-pixel gap above it.
		gridData.verticalIndent = 4;
		
		Label lblSeparator = new Label(container, SWT.HORIZONTAL | SWT.SEPARATOR);
		lblSeparator.setLayoutData(gridData);
		
		gridData = new GridData();
		
		Label lblName = new Label(container, SWT.NONE);
		lblName.setText("Name:");
		lblName.setLayoutData(gridData);
		
		txtName = new Text(container, SWT.BORDER);
		// The cell grabs extra width, but BEGINNING alignment keeps the field at its 90-pixel
		// hint. The name field therefore stays short, while the parameter and suite fields
		// stretch.
		gridData = new GridData(SWT.BEGINNING, SWT.CENTER, true, false);
		gridData.widthHint = 90;
		txtName.setLayoutData(gridData);
		new Label(container, SWT.NONE);
		
		Label lblParameter = new Label(container, SWT.NONE);
		lblParameter.setText("Parameter:");
		
		txtParameter = new Text(container, SWT.BORDER);
		gridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtParameter.setLayoutData(gridData);
		new Label(container, SWT.NONE);
		
		Label lblSuit = new Label(container, SWT.NONE);
		lblSuit.setText("Test Suite:");
		
		txtSuit = new Text(container, SWT.BORDER);
		gridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtSuit.setLayoutData(gridData);
		
		Button check = new Button(container, SWT.CHECK);
		check.setText("Generate New Suite");
		// Right alignment places the check box at the right edge of the suite row's third column.
		gridData = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		check.setLayoutData(gridData);
		
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 3;
		gridData.verticalIndent = 4;
		
		Label lblSeparator2 = new Label(container, SWT.HORIZONTAL | SWT.SEPARATOR);
		lblSeparator2.setLayoutData(gridData);
		
		Group grpSuit = new Group(container, SWT.NONE);
		gridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		// The group spans all three shell columns and has its own three-column grid, so its rows
		// line up independently of the shell's rows.
		gridData.horizontalSpan = 3;
		grpSuit.setText("Test Suite");
		grpSuit.setLayoutData(gridData);
		GridLayout grpLayout = new GridLayout();
		grpLayout.numColumns = 3;
		grpSuit.setLayout(grpLayout);
		
		Label lblSuit2 = new Label(grpSuit, SWT.NONE);
		gridData = new GridData();
		// The heading spans the group's three columns and fills a whole row by itself.
		gridData.horizontalSpan = 3;
		lblSuit2.setText("Generate a New TestSuite");
		lblSuit2.setLayoutData(gridData);
		
		Label lblSuitName = new Label(grpSuit, SWT.NONE);
		lblSuitName.setText("Suite Name:");
		
		txtNewSuit = new Text(grpSuit, SWT.BORDER);
		gridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtNewSuit.setLayoutData(gridData);
		// This filler keeps the Binary label at the start of the next row.
		new Label(grpSuit, SWT.NONE);
		
		Label lblBinary = new Label(grpSuit, SWT.NONE);
		lblBinary.setText("Binary:");
		
		txtBinary = new Text(grpSuit, SWT.BORDER);
		gridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtBinary.setLayoutData(gridData);
		
		Button btnBinarySelect = new Button(grpSuit, SWT.NONE);
		btnBinarySelect.setText("Select..");
		gridData = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		// Both Select buttons get a 70-pixel preferred width and sit right-aligned in the third
		// column.
		gridData.widthHint = 70;
		btnBinarySelect.setLayoutData(gridData);
		
		Label lblModel = new Label(grpSuit, SWT.NONE);
		lblModel.setText("Model:");
		
		txtModel = new Text(grpSuit, SWT.BORDER);
		gridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtModel.setLayoutData(gridData);
		
		Button btnModelSelect = new Button(grpSuit, SWT.NONE);
		btnModelSelect.setText("Select..");
		gridData = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		gridData.widthHint = 70;
		btnModelSelect.setLayoutData(gridData);

	}

}
