/*
 * An Eclipse editor over a run-info file that lets the user pick test cases and run them. init
 * reads the whole file into contents, whose first line names the project. Add scans the project's
 * TestCases folder for suite subfolders and their .tcs files, passes them to MoreCaseDialog and
 * appends each chosen "suite/case" entry to list1 unless it is already there. Run hands the list
 * to runOnce inside a progress dialog, shows its report and writes contents back to the file, with
 * a timestamp line appended if the run succeeded. validate enables Remove and Run only while list1
 * has entries.
 */
package cn.edu.nju.seg.jasmine.iodv.edit;

import cn.edu.nju.seg.jasmine.iodv.run.MoreCaseDialog;
import cn.edu.nju.seg.jasmine.iodv.util.ResOperation;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

public class newRunCaseEditor extends EditorPart {
	/**
	 * Set on each Add click when the TestCases folder exists.
	 */
	private String AbsoluteDir;// workspace目录下，getLocation().toString()

	/**
	 * Assigned nowhere else, so isDirty always returns false; Run writes the file directly instead
	 * of going through save.
	 */
	private boolean myDirty = false;

	/**
	 * Snapshot of list1's entries, refreshed by validate and by Run.
	 */
	String[] finalItems;
	/**
	 * Names returned by the dialog on the last Add click; null means nothing is added.
	 */
	String[] addItems;
	Button addBtn;
	Button removeBtn;
	Button okBtn;
	Button cancelBtn;
	List list1;// to show testcase name

	IFolder folderRunManager;// run session folder
	IFolder runSuite;// parent folder of runInfo
	IFolder folderTestCase;// which hold all the testSuites
	/**
	 * Parallel to caseChoiceVector: entry i of caseChoiceVector is the Vector of .tcs file names
	 * in the suite named at entry i here.
	 */
	Vector suiteNameVector = new Vector();// add all the suitNames into it.
	int suiteNum = 0;// the num of suites.
	Vector caseChoiceVector = new Vector();
	IFile runInfo;

	/**
	 * Whole text of the run-info file. Its first line is the project name read by Add. Run appends
	 * one timestamp line after each successful run and writes the whole text back.
	 */
	String contents = "";// record the info that will deposit into runinfo
	Text msgText;
	String projectName = "";

	@Override
	public void doSave(IProgressMonitor monitor) {
		/* do nothing */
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
		this.setPartName(input.getName());
		// The cast requires a file-based input; any other input type throws ClassCastException.
		runInfo = ((IFileEditorInput) input).getFile();

		if (runInfo == null) {
			return;
		} else {
			try {
				InputStream is = runInfo.getContents(false);
				// If this read fails, contents stays empty and Add then finds no suites.
				byte[] inputByte = new byte[is.available()];
				is.read(inputByte);
				is.close();
				contents = new String(inputByte);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			System.out.println("contents:" + contents);
		}
	}

	@Override
	public boolean isDirty() {
		return myDirty;
	}

	@Override
	public boolean isSaveAsAllowed() {
		return isDirty();
	}

	@Override
	public void createPartControl(Composite parent) {
		Group father = new Group(parent, SWT.SHADOW_IN);
		father.setBackground(Display.getDefault()
				.getSystemColor(SWT.COLOR_WHITE));
		GridLayout gridLayout1 = new GridLayout();
		// Column one holds list1 and column three holds msgText, each spanning five rows; the four
		// buttons stack in column two.
		gridLayout1.numColumns = 3;
		father.setLayout(gridLayout1);
		father.setText("CaseChoosing...");
		// A Font created here is not freed automatically, so the dispose listener frees it
		// together with the group.
		final Font fatherFont = new Font(null, "Tahoma", 18, SWT.NORMAL);
		father.setFont(fatherFont);
		father.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				fatherFont.dispose();
			}
		});

		Text text1 = new Text(father, SWT.READ_ONLY);
		text1.setText("Please choose the testCases you want to run...");
		text1.setEditable(false);
		text1.setBackground(Display.getDefault()
				.getSystemColor(SWT.COLOR_WHITE));
		GridData gridData1 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData1.horizontalSpan = 3;
		gridData1.heightHint = 20;
		gridData1.grabExcessHorizontalSpace = false;
		gridData1.grabExcessVerticalSpace = false;
		text1.setLayoutData(gridData1);

		// MULTI lets Remove delete several selected entries at once.
		list1 = new List(father, SWT.BORDER | SWT.V_SCROLL | SWT.MULTI);
		GridData gridData21 = new GridData(GridData.FILL_BOTH);
		gridData21.widthHint = 300;
		gridData21.heightHint = 250;
		gridData21.verticalSpan = 5;
		gridData21.grabExcessHorizontalSpace = false;
		gridData21.grabExcessVerticalSpace = false;
		list1.setLayoutData(gridData21);
		/////////////////////// list1 selection
		// listener
		list1.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Replaces any earlier messages with one line per selected entry.
				String show = "";
				String[] caseinfo = list1.getSelection();
				for (int i = 0; i < caseinfo.length; i++) {
					show += "\t" + caseinfo[i] + " is chosed... \n";
				}
				msgText.setText(show);
				validate();
			}
		});

		GridData gridData22 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData22.horizontalIndent = 5;
		gridData22.grabExcessHorizontalSpace = false;
		gridData22.grabExcessVerticalSpace = false;
		addBtn = new Button(father, SWT.NONE);
		addBtn.setText("Add");
		addBtn.setLayoutData(gridData22);
		//////////////////////////////////////////////////////// addBtn
		// listener
		addBtn.addSelectionListener(new SelectionAdapter() {
			// set init vector
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Both vectors are rebuilt on every click, so repeated clicks do not list suites
				// twice.
				suiteNameVector.clear();
				caseChoiceVector.clear();
				msgText.setText("");
				if (!contents.equalsIgnoreCase("")) {
					String[] strs = contents.split("\n");
					// getProject and getFolder return handles even for missing resources; the
					// exists check below skips the scan when the folder is absent.
					projectName = strs[0];
					IWorkspace workspace = ResourcesPlugin.getWorkspace();
					IWorkspaceRoot root = workspace.getRoot();
					IProject project = root.getProject(projectName);
					folderTestCase = project.getFolder("TestCases");
					folderRunManager = project.getFolder("Run Session");
					// The cast requires the run-info file to sit inside a folder rather than
					// directly in a project.
					runSuite = (IFolder) runInfo.getParent();// current folder.
					if (folderTestCase.exists()) {
						AbsoluteDir = folderTestCase.getLocation().toString();// workspace目录下。
						IResource[] subReses;
						try {
							// 找测试套件
							subReses = ((IContainer) folderTestCase).members();
							for (int i = 0; i < subReses.length; i++) {
								IResource subres = subReses[i];
								if (subres instanceof IFolder) {// 测试用例文件夹下面一级子文件夹
									System.out.println("testCaseSuite:"
											+ subres.getName());
									suiteNameVector.add(subres.getName());
									ArrayList tcsTemp = new ArrayList();
									// The loop below casts each element that this call collects to
									// IFile.
									ResOperation.getSubFileList(subres, tcsTemp);
									Vector tcses = new Vector();
									Iterator ite = tcsTemp.iterator();
									while (ite.hasNext()) {
										IFile temp = (IFile) ite.next();
										String type = temp.getName();
										System.out.println(type);
										// This takes the text after the last dot. "a.tcs" and
										// "a.b.tcs" both match, and a name without a dot is kept
										// whole.
										type = type.substring(type
												.lastIndexOf(".") + 1);
										if (type.equalsIgnoreCase("tcs")) {
											System.out.println(".....");
											// The full name is kept, so the entry reads
											// "login.tcs", not "login".
											tcses.add(temp.getName());
										}
									}
									// Added even when the suite has no .tcs files, so the indices
									// stay aligned with suiteNameVector.
									caseChoiceVector.add(tcses);
									suiteNum++;
								}
							}

						} catch (CoreException ex) {
							ex.printStackTrace();
						}
					}// end finding test suites.
				}
				MoreCaseDialog dial = new MoreCaseDialog(father, suiteNameVector,
						caseChoiceVector);
				dial.open();// choose one or more items.
				// The results are read as soon as open returns.
				addItems = dial.getItemsToAdd();
				String chosedSuite = dial.getChosedSuite();

				if (addItems != null) {
					int num = addItems.length;
					for (int i = 0; i < num; i++) {
						// Suite "smoke" and case "login.tcs" give "smoke/login.tcs". IsExist
						// compares without case, so "Smoke/Login.tcs" counts as already present.
						String temp = chosedSuite + "/" + addItems[i];// add to listView
						boolean isExist = IsExist(list1, temp);
						if (!isExist) {
							list1.add(temp);
						} else
							// duplicate
							msgText.setText(msgText.getText() + "\n"
									+ "\tWarning:" + temp + " has existed already.\n");
					}
				}

				// Adding entries is what enables Remove and Run.
				validate();
			}

		});

		msgText = new Text(father, SWT.MULTI | SWT.READ_ONLY | SWT.V_SCROLL);
		msgText.setBackground(Display.getDefault().getSystemColor(
				SWT.COLOR_WHITE));
		msgText.setLayoutData(gridData21);// list1 == msgText gridData

		removeBtn = new Button(father, SWT.NONE);
		removeBtn.setText("Remove");
		removeBtn.setLayoutData(gridData22);
		///////////////////////////////////////////////////////////// removeBtn
		// listener
		removeBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				int[] selectedItems = list1.getSelectionIndices();
				// With nothing selected the index array is empty and no entry is removed.
				list1.remove(selectedItems);
				msgText.setText("");// clear the register info.
				validate();
			}
		});

		okBtn = new Button(father, SWT.NONE);
		okBtn.setText("Run");
		okBtn.setLayoutData(gridData22);
		///////////////////////////////////////////////////////// okBtn listener
		okBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				finalItems = null;
				finalItems = list1.getItems();
				int length = finalItems.length;
				String show = "";
				msgText.setText("");
				// generate current date.
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy-MM-dd-HH-mm-ss");

				// Taken before the run starts, so the timestamp marks when the run began.
				Date currentTime = Calendar.getInstance().getTime();
				String date = formatter.format(currentTime);
				// The timestamp is appended only once the run has finished without error or
				// cancellation.
				Shell shell = parent.getShell();

				try {
					runOnce myRun = new runOnce(finalItems, runSuite,
							folderTestCase);
					ProgressMonitorDialog pd = new ProgressMonitorDialog(parent.getShell());
					// The run is forked off the UI thread and can be cancelled. If it throws or is
					// cancelled, show carries the reason.
					pd.run(true,true,myRun);
					// Reached only when the run completes normally, which is the only case that
					// appends the timestamp.
					show = myRun.getReportInfo();
					contents += (date + "\n");
				} catch (InvocationTargetException e2) {
					e2.printStackTrace();
					show = "\tError: " + e2.getTargetException() + "\n";
				} catch (InterruptedException e2) {
					e2.printStackTrace();
					show = "\tThe run was cancelled.\n";
				}

				System.out.println("the run is over..");
				msgText.setText(show);// 显示run过程中的信息。
				// deposit info into info file.
				ByteArrayInputStream bi = new ByteArrayInputStream(contents
						.getBytes());
				try {
					if (runInfo == null) {
						MessageDialog.openError(shell, "Error",
								"info file was not found...");
					} else {
						// force=true writes even when the resource is out of sync; no history
						// entry is kept and no progress is reported.
						runInfo.setContents(bi, true, false, null);
					}
				} catch (CoreException e1) {
					e1.printStackTrace();
				}
				// Each run consumes the list, so the next run starts from an empty selection.
				list1.removeAll();
			}
		});

		gridData22 = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_BEGINNING);
		gridData22.horizontalIndent = 5;
		gridData22.grabExcessHorizontalSpace = false;
		gridData22.grabExcessVerticalSpace = false;
		cancelBtn = new Button(father, SWT.NONE);
		cancelBtn.setText("Cancel");
		cancelBtn.setLayoutData(gridData22);
		/////////////////////////////////////////////////////////////////////// cancelBtn
		// listener
		cancelBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Clears only the list and messages; neither contents nor the file is touched.
				finalItems = null;
				list1.removeAll();
				msgText.setText("");
				System.out.println("I canceled all...");
			}
		});

		// Must run after all four buttons exist, since validate touches each of them; with an
		// empty list, Remove and Run start disabled.
		validate();
	}

	@Override
	public void setFocus() {
		/* do nothing */
	}

	/**
	 * Add and Cancel stay enabled; Remove and Run follow whether list1 has any entry.
	 */
	private void validate() {// setenable.
		finalItems = null;
		finalItems = list1.getItems();
		int num = finalItems.length;
		if (num == 0) {
			removeBtn.setEnabled(false);
			okBtn.setEnabled(false);
		} else {
			removeBtn.setEnabled(true);
			okBtn.setEnabled(true);
		}
		addBtn.setEnabled(true);
		cancelBtn.setEnabled(true);
	}

	/**
	 * Linear, case-insensitive scan that stops at the first match; an empty list gives false.
	 */
	private boolean IsExist(List list, String str) {
		int num = list.getItemCount();
		boolean result = false;
		for (int i = 0; i < num; i++) {
			if (list.getItem(i).equalsIgnoreCase(str)) {
				result = true;
				break;
			}
		}
		return result;
	}
}
