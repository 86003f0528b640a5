/*
 * A standalone SWT window for entering a test suite. It holds a project field and a separator,
 * then name, binary, model and main-class fields, with Select buttons beside binary and model.
 * Everything sits on one three-column grid whose third column holds either a button or an empty
 * filler label. main builds the window and runs the event loop until it is closed.
 */
package swt;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class TestSuit {

	protected Shell container;
	private Text txtProject;
	private Text txtName;
	private Text txtBinary;
	private Text txtModel;
	private Text txtMainClass;

	/**
	 * Launch the application.
	 * @param args
	 */
	public static void main(String[] args) {
		try {
			TestSuit window = new TestSuit();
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
		// The shell is created inside createContents, so that call must come before
		// container.open.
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
		// The filler label completes the project row, so the separator starts a new one.
		new Label(container, SWT.NONE);
		
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 3;
		gridData.verticalIndent = 4;
		
		Label lblSeparator2 = new Label(container, SWT.HORIZONTAL | SWT.SEPARATOR);
		lblSeparator2.setLayoutData(gridData);
		
		gridData = new GridData();
		// The Name label and field share a 4-pixel top indent, so they stay aligned below the
		// separator.
		gridData.verticalIndent = 4;
		
		Label lblName = new Label(container, SWT.NONE);
		lblName.setText("Name:");
		lblName.setLayoutData(gridData);
		
		txtName = new Text(container, SWT.BORDER);
		gridData = new GridData(SWT.BEGINNING, SWT.CENTER, true, false);
		gridData.verticalIndent = 4;
		// BEGINNING alignment with widthHint 90 keeps the name field short even though its cell
		// grabs extra width. The main class field uses the same setting.
		gridData.widthHint = 90;
		txtName.setLayoutData(gridData);
		new Label(container, SWT.NONE);
		
		Label lblBinary = new Label(container, SWT.NONE);
		lblBinary.setText("Binary:");
		
		txtBinary = new Text(container, SWT.BORDER);
		gridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtBinary.setLayoutData(gridData);
		
		Button btnBinarySelect = new Button(container, SWT.NONE);
		btnBinarySelect.setText("Select..");
		gridData = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		gridData.widthHint = 70;
		// The Select buttons are right-aligned in the third column with a 70-pixel preferred
		// width.
		btnBinarySelect.setLayoutData(gridData);
		
		Label lblModel = new Label(container, SWT.NONE);
		lblModel.setText("Model:");
		
		txtModel = new Text(container, SWT.BORDER);
		gridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtModel.setLayoutData(gridData);
		
		Button btnModelSelect = new Button(container, SWT.NONE);
		btnModelSelect.setText("Select..");
		gridData = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		gridData.widthHint = 70;
		btnModelSelect.setLayoutData(gridData);
		
		Label lblMainClass = new Label(container, SWT.NONE);
		lblMainClass.setText("Main Class:");
		
		txtMainClass = new Text(container, SWT.BORDER);
		gridData = new GridData(SWT.BEGINNING, SWT.CENTER, true, false);
		gridData.widthHint = 90;
		txtMainClass.setLayoutData(gridData);
		// This last filler completes the final row of three cells.
		new Label(container, SWT.NONE);

	}

}
