/*
 * An Eclipse editor for a test-case file made of "Suite:" and "Command:" lines. setInput reads the
 * file and parses those two values, and takes the case name from the file name. The workbench
 * calls init, and so setInput, before createPartControl, so the parsed fields are ready when the
 * form is built. Edits to either text field mark the editor dirty. doSave writes both fields back
 * in the same two-line format that setInput parses.
 */
package cn.edu.nju.seg.jasmine.iodv.edit;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.StringTokenizer;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

public class TestCaseEditor extends EditorPart {
	/**
	 * Changed only through setDirty, so every change also notifies the workbench.
	 */
	private boolean myDirty;
	private Label lblName;
	/**
	 * Filled by setInput and copied into the widgets by initialize.
	 */
	private String caseName;
	private Text txtSuit;
	private Text txtCommand;
	private String commmand;
	private String suiteName;
	private IFile file;

	@Override
	public void doSave(IProgressMonitor monitor) {
		try {
			// The format matches the parser in setInput. For example, suite "smoke" and command
			// "run.sh" give "Suite:smoke\nCommand:run.sh\n".
			String info = "Suite:" + txtSuit.getText() + "\n";
			info = info + "Command:" + txtCommand.getText() + "\n";

			ByteArrayInputStream bi = new ByteArrayInputStream(info.getBytes());
			// force=true writes even when the resource is out of sync with the file system;
			// keepHistory=false adds no local history entry.
			file.setContents(bi, true, false, monitor);
			// Reached only after a successful write, so a failed save leaves the editor dirty.
			setDirty(false);
		} catch (Exception e) {
			System.out.println("save Exception");
			e.printStackTrace();
			// Cancelling the monitor tells the caller that the save did not complete.
			monitor.setCanceled(true);
		}
	}

	@Override
	public void doSaveAs() {
		/* do nothing */
	}

	@Override
	public void init(IEditorSite site, IEditorInput input)
			throws PartInitException {
		setSite(site);
		setInput(input);
	}

	@Override
	public boolean isDirty() {
		return myDirty;
	}

	/**
	 * Fires PROP_DIRTY even when the value is unchanged, so the workbench refreshes the dirty
	 * marker and the save actions.
	 */
	protected void setDirty(boolean value) {
		this.myDirty = value;
		this.firePropertyChange(IEditorPart.PROP_DIRTY);
	}

	@Override
	public boolean isSaveAsAllowed() {
		return isDirty();
	}

	@Override
	public void createPartControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);
		GridLayout gridLayout = new GridLayout();
		// Each row is a caption, a value widget and an empty filler label, so the three columns
		// line up.
		gridLayout.numColumns = 3;
		container.setLayout(gridLayout);

		new Label(container, SWT.NONE).setText("Test Suite:");
		txtSuit = new Text(container, SWT.BORDER);
		GridData gridData = new GridData(SWT.BEGINNING, SWT.CENTER, true, false);
		gridData.widthHint = 100;
		txtSuit.setLayoutData(gridData);
		txtSuit.setText(suiteName);
		txtSuit.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				setDirty(true);
			}
		});

		new Label(container, SWT.NONE);
		gridData = new GridData();
		Label lbl2 = new Label(container, SWT.NONE);
		lbl2.setText("Name:");
		lbl2.setLayoutData(gridData);

		// The case name is shown read-only; it comes from the file name and doSave does not write
		// it.
		lblName = new Label(container, SWT.NONE);
		gridData = new GridData(SWT.BEGINNING, SWT.CENTER, true, false);
		lblName.setLayoutData(gridData);

		new Label(container, SWT.NONE);
		new Label(container, SWT.NONE).setText("Command:");
		txtCommand = new Text(container, SWT.BORDER);
		gridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtCommand.setLayoutData(gridData);
		txtCommand.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				setDirty(true);
			}
		});

		new Label(container, SWT.NONE);

		initialize();
	}

	private void initialize() {
		txtSuit.setText(suiteName);
		txtCommand.setText(commmand);
		lblName.setText(caseName);
		// setText on the text fields fires their modify listeners and sets the flag, so this reset
		// must come after those calls.
		setDirty(false);
	}

	@Override
	public void setFocus() {
		/* do nothing */
	}

	@Override
	public void setInput(IEditorInput input) {
		super.setInput(input);
		// The cast requires a file-based input; any other input type throws ClassCastException.
		file = ((IFileEditorInput) input).getFile();
		String name = file.getName();
		this.setPartName(name);
		// Drops the last four characters, so "login.tcs" becomes "login".
		caseName = name.substring(0, name.length() - 4);
		suiteName = "";
		commmand = "";
		try {
			// If this read throws, the catch below leaves both values empty.
			InputStream is = file.getContents(false);
			byte[] inputByte;
			try {
				inputByte = new byte[is.available()];
				is.read(inputByte);
			} finally {
				is.close();
			}
			String info = new String(inputByte);
			// Empty lines yield no token. A file with "\r\n" endings keeps the "\r" at the end of
			// each parsed value. Lines with neither prefix are ignored.
			StringTokenizer st = new StringTokenizer(info, "\n");
			while (st.hasMoreTokens()) {
				String t = st.nextToken();
				if (t.startsWith("Suite:")) {
					// 6 and 8 are the lengths of "Suite:" and "Command:". A later line with the
					// same prefix overwrites an earlier one, and a missing one leaves the field
					// empty.
					suiteName = t.substring(6);
					continue;
				}
				if (t.startsWith("Command:")) {
					commmand = t.substring(8);
					continue;
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
