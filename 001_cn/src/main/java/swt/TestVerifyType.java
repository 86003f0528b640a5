/*
 * Shows a two-column window where a read-only combo picks one of four consistency verification
 * types, and a lower composite is rebuilt with combos that match that choice. createContents
 * builds the shell once and does the first build for index 0. After that, the combo's modify
 * listener passes the new selection index to buildeVerificationComposite, which empties
 * verificationComposite and refills it. open then runs the SWT event loop until the shell is
 * disposed.
 */
package swt;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class TestVerifyType {

	protected Shell container;

	private Combo cmbVerificationType;
	private Combo cmbIODiagram;
	private Combo cmbSeqDiagram;
	private Combo cmbStartSeqDiagram;
	private Combo cmbEndSeqDiagram;
	private Composite verificationComposite;	
	
	/**
	 * Order matters: each entry's index is the type number that buildeVerificationComposite
	 * switches on, 0 to 3.
	 */
	private static String[] types = {
		"Existential Consistenty Verification",
		"Forward Mandatory Consistency Verification",
		"Backward Mandatory Consistency Verification",
		"Bidirectional Mandatory Consistency Verification"
	};
	
	public static void main(String[] args) {
		try {
			TestVerifyType window = new TestVerifyType();
			window.open();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void open() {
		Display display = Display.getDefault();
		createContents();
		container.open();
		container.layout();
		// Blocks here until the user closes the shell, sleeping whenever no event is waiting.
		while (!container.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}
	
	protected void createContents() {
		container = new Shell();
		
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		container.setLayout(gridLayout);
		
		new Label(container, SWT.NONE).setText("Consistency Verification:");
		cmbVerificationType = new Combo(container, SWT.READ_ONLY | SWT.BORDER);
		GridData gridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		cmbVerificationType.setLayoutData(gridData);
		cmbVerificationType.setItems(types);
		// The selection is set before the listener is added, so it does not trigger a rebuild; the
		// first build is made explicitly at the end of this method.
		cmbVerificationType.select(0);
		cmbVerificationType.addModifyListener(new ModifyListener(){
			@Override
			public void modifyText(ModifyEvent e)
			{
				// For this read-only combo, a modify event comes from picking a new entry, so the
				// index names the newly chosen type.
				int type = cmbVerificationType.getSelectionIndex();
				buildeVerificationComposite(verificationComposite, type);
			}
		});
		
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;
		// Spans both grid columns so the separator runs the full width above the verification
		// area.
		new Label(container,SWT.HORIZONTAL|SWT.SEPARATOR).setLayoutData(gridData);
		
		verificationComposite = new Composite(container, SWT.NONE);
		
		GridLayout gridLayout2 = new GridLayout();
		gridLayout2.numColumns = 2;
		verificationComposite.setLayout(gridLayout2);
		
		buildeVerificationComposite(verificationComposite, 0);
	}
	
	/**
	 * Rebuilds the controls of the given composite for the selected verification type.
	 */
	private void buildeVerificationComposite(Composite parent, int type)
	{
		GridData gridData = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		gridData.horizontalSpan = 2;
		// Layout data and layout are set again on every call, so the composite spans both shell
		// columns whatever state it was in.
		parent.setLayoutData(gridData);
		
		GridLayout gridLayout2 = new GridLayout();
		gridLayout2.numColumns = 2;
		parent.setLayout(gridLayout2);
		
		// Old children are disposed before new ones are added; without this each new selection
		// would append another set of rows.
		for (Control c : parent.getChildren()) {
			if (!c.isDisposed())
				c.dispose();
		}
		
		new Label(parent, SWT.NONE).setText("Interaction Overview Diagram:");
		cmbIODiagram = new Combo(parent, SWT.READ_ONLY | SWT.BORDER);
		gridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		cmbIODiagram.setLayoutData(gridData);
		
		// Type 0 keeps only the interaction overview row, 1 and 2 add one sequence diagram row,
		// and 3 adds start and end rows; any other value matches no case and leaves just the first
		// row.
		switch (type)
		{
		case 0:
			break;
		case 1:
		case 2:
			new Label(parent, SWT.NONE).setText("Sequence Diagram:");
			cmbSeqDiagram = new Combo(parent, SWT.READ_ONLY | SWT.BORDER);
			gridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
			cmbSeqDiagram.setLayoutData(gridData);
			break;
		case 3:
			new Label(parent, SWT.NONE).setText("Start Sequence Diagram:");
			cmbStartSeqDiagram = new Combo(parent, SWT.READ_ONLY | SWT.BORDER);
			gridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
			cmbStartSeqDiagram.setLayoutData(gridData);
			new Label(parent, SWT.NONE).setText("End Sequence Diagram:");
			cmbEndSeqDiagram = new Combo(parent, SWT.READ_ONLY | SWT.BORDER);
			gridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
			cmbEndSeqDiagram.setLayoutData(gridData);
		}
		
		// The shell is laid out first so the composite gets room for its new row count, then the
		// composite places its new children.
		parent.getShell().layout();
		parent.layout();
	}
}
