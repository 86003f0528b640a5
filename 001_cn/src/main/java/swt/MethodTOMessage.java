/*
 * A standalone SWT window for pairing methods with messages. A class combo and a lifeline combo
 * sit on top. Below them is one row holding a method list, a message list, a column of Add and
 * Remove buttons, and a two-column table of class/message pairs. main builds the window and runs
 * the event loop until the shell is closed.
 */
package swt;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class MethodTOMessage {

	protected Shell container;
	private Combo cmbClass;
	private Combo cmbLifeline;
	private Table tblPair;
	private List lstMethod;
	private List lstMessage;

	/**
	 * Launch the application.
	 * @param args
	 */
	public static void main(String[] args) {
		// Any exception raised while building or running the window is only printed.
		try {
			MethodTOMessage window = new MethodTOMessage();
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
		// createContents creates the container shell, so it must run before the shell is opened.
		// The loop then dispatches events, sleeps when idle, and returns once the window is
		// closed.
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
		// Four columns hold the Class label and combo and the Lifeline label and combo in one row;
		// the main panel below spans all four.
		gridLayout.numColumns = 4;
		container.setLayout(gridLayout);
		
		Label lblClass = new Label(container, SWT.NONE);
		lblClass.setText("Class:");
		
		cmbClass = new Combo(container, SWT.BORDER);
		// widthHint 90 fixes the combo's preferred width, and grab false keeps it from widening
		// with the window.
		GridData layoutData = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
		layoutData.widthHint = 90;
		
		cmbClass.setLayoutData(layoutData);
		
		Label lblLifeline = new Label(container, SWT.NONE);
		lblLifeline.setText("Lifeline:");
		
		cmbLifeline = new Combo(container, SWT.BORDER);
		layoutData = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
		layoutData.widthHint = 90;
		
		cmbLifeline.setLayoutData(layoutData);
		
		Composite mainComposite = new Composite(container, SWT.BORDER);
		GridLayout mainLayout = new GridLayout();
		// The four inner panels (methods, messages, buttons and pairs) sit side by side in a
		// single row.
		mainLayout.numColumns = 4;
		mainComposite.setLayout(mainLayout);
		layoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		layoutData.horizontalSpan = 4;
		mainComposite.setLayoutData(layoutData);
		
		Composite comMethod = new Composite(mainComposite, SWT.BORDER);
		// This one layout object is shared by the method, message and pair panels, each of which
		// stacks a label above its control.
		GridLayout columnLayout = new GridLayout();
		columnLayout.numColumns = 1;
		layoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		
		comMethod.setLayoutData(layoutData);
		comMethod.setLayout(columnLayout);
		
		Composite comMessage = new Composite(mainComposite, SWT.BORDER);
		layoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		
		comMessage.setLayoutData(layoutData);
		comMessage.setLayout(columnLayout);
		
		Composite comButtons = new Composite(mainComposite, SWT.BORDER);
		// The button column does not grab space: it keeps its 90-pixel hint and is centred
		// vertically, while the three list panels share the extra width.
		layoutData = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
		layoutData.widthHint = 90;		
		comButtons.setLayoutData(layoutData);
		// A vertical FillLayout gives Add and Remove equal size, 5 pixels apart.
		FillLayout buttonLayout = new FillLayout(SWT.VERTICAL);
		buttonLayout.spacing = 5;
		comButtons.setLayout(buttonLayout);
		
		Composite comPair = new Composite(mainComposite, SWT.BORDER);
		layoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		
		comPair.setLayoutData(layoutData);
		comPair.setLayout(columnLayout);
		
		Label lblMethod = new Label(comMethod, SWT.NONE);
		lblMethod.setText("Methods:");
		
		lstMethod = new List(comMethod, SWT.BORDER);
		layoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		lstMethod.setLayoutData(layoutData);
		
		Label lblMessage = new Label(comMessage, SWT.NONE);
		lblMessage.setText("Message:");
		
		lstMessage = new List(comMessage, SWT.BORDER);
		layoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		lstMessage.setLayoutData(layoutData);
		
		Button btnAdd = new Button(comButtons, SWT.NONE);
		btnAdd.setText("Add =>");
		
		Button btnReomve = new Button(comButtons, SWT.NONE);
		btnReomve.setText("<= Remove");
		
		Label lblPair = new Label(comPair, SWT.NONE);
		lblPair.setText("Pair:");
		
		tblPair = new Table(comPair, SWT.BORDER);
		tblPair.setHeaderVisible(true);
		tblPair.setLinesVisible(true);
		layoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		layoutData.horizontalSpan = 2;
		// minimumWidth 240 equals the two 120-pixel columns, so while the table grabs extra space
		// it does not shrink below both column widths.
		layoutData.minimumWidth = 240;
		tblPair.setLayoutData(layoutData);
		
		TableColumn tableColumn1 = new TableColumn(tblPair, SWT.NONE);
		tableColumn1.setWidth(120);
		tableColumn1.setText("Class");
		
		TableColumn tableColumn2 = new TableColumn(tblPair, SWT.NONE);
		tableColumn2.setWidth(120);
		tableColumn2.setText("Message");
		
	}

}
