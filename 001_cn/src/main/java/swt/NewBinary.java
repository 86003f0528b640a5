/*
 * A standalone SWT window laid out on a three-column grid. It holds a project field, a separator,
 * a name field, and a binary field with a browse button, followed by a read-only choice combo.
 * main builds the window and runs the event loop until the shell is closed.
 */
package swt;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class NewBinary {

	protected Shell container;
	private Text txtName;
	private Text txtBinary;
	private Text txtProject;

	/**
	 * Launch the application.
	 * @param args
	 */
	public static void main(String[] args) {
		try {
			NewBinary window = new NewBinary();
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
		// The empty label fills the third column so that the separator starts a new row.
		new Label(container, SWT.NONE);
		
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 3;
		// The separator spans all three columns, and the 4-pixel indent separates it from the
		// project row.
		gridData.verticalIndent = 4;
		
		Label lblSeparator = new Label(container, SWT.HORIZONTAL | SWT.SEPARATOR);
		lblSeparator.setLayoutData(gridData);
		
		gridData = new GridData();
		// The Name label and its field both get a 4-pixel top indent, so they stay aligned while
		// sitting below the separator.
		gridData.verticalIndent = 4;
		
		Label lblName = new Label(container, SWT.NONE);
		lblName.setText("Name:");
		lblName.setLayoutData(gridData);
		 
		txtName = new Text(container, SWT.BORDER);
		gridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gridData.verticalIndent = 4;
		txtName.setLayoutData(gridData);
		new Label(container, SWT.NONE);
		
		Label lblBinary = new Label(container, SWT.NONE);
		lblBinary.setText("Binary:");
		
		txtBinary = new Text(container, SWT.BORDER);
		gridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtBinary.setLayoutData(gridData);
		
		Button button = new Button(container, SWT.NONE);
		button.setText("Brown..");
		gridData = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		// widthHint 70 gives the button a fixed preferred width at the right end of the binary
		// row.
		gridData.widthHint = 70;
		button.setLayoutData(gridData);
		
		// The binary row fills all three columns, so this combo starts a new row in the first
		// column, using default layout data.
		Combo cmbChoice = new Combo(container, SWT.READ_ONLY);
		cmbChoice.setItems(new String[]{"a","b","c"});
		cmbChoice.setText("d");

	}

}
