package cn.edu.nju.seg.jasmine.iodv.tests.bundle;

import static cn.edu.nju.seg.jasmine.iodv.tests.bundle.Jobs.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

/**
 * The test-suite, test-case, run and verify jobs on the program in iodv.bin (package atm) and the
 * model in iodv.model: each step through the registered wizards, editors and the Verify action.
 * Dialogs the plug-in opens itself are answered by answerDialogs().
 */
public class Chain {

	/** Messages of the message dialogs answered so far. */
	static final List<String> messages = new ArrayList<String>();
	/** The item the next verify choice dialog picks. */
	static String verChoice;

	/** A suite "bank" on the linked byte code "bin" and the model "atm", forward verification from login.uml. */
	public static String newTestSuite() throws Exception {
		IFolder suite = suite();
		IEditorPart ed = page().getActiveEditor();
		String made = "editor=" + ed.getClass().getSimpleName() + " bankClass=" + suite.getFile("InstrumentCode/atm/Bank.class").exists();
		// opened with nothing selected: the jar box is ticked and the name typed before the project
		WizardDialog d = open("NewTestSuitWizard", StructuredSelection.EMPTY);
		check(d, "btnIsJar", true);
		set(d, "txtName", "bank");
		set(d, "txtProject", "p");
		String late = d.getCurrentPage().getErrorMessage();
		d.close();
		return made + " late=" + late;
	}

	/** The suite editor shows the linked byte code; Save with existential verification rewrites suite.info and instruments again. */
	public static String suiteEditor() throws Exception {
		IFolder suite = suite();
		IEditorPart ed = page().getActiveEditor();
		String byteCode = ((Combo) get(ed, "cmbByteCode")).getText();
		if (!byteCode.equals("bin")) {
			return "byteCode=" + byteCode;
		}
		suite.getFolder("InstrumentCode").delete(true, null);
		choose((Combo) get(ed, "cmbVerificationType"), 0);
		ed.doSave(new NullProgressMonitor());
		String saved = "byteCode=bin dirty=" + ed.isDirty() + " bankClass=" + suite.getFile("InstrumentCode/atm/Bank.class").exists();
		page().closeEditor(ed, false);
		suite.getFile(".config").delete(true, null);
		ed = IDE.openEditor(page(), suite.getFile("suite.info"), true);
		return saved + " noConfig=" + ed.getClass().getSimpleName() + "," + ((Combo) get(ed, "cmbByteCode")).getText();
	}

	/** Test case "c1" of suite bank; its editor changes the command and saves. */
	public static String testCase() throws Exception {
		suite();
		testCase("c1", "atm.ATM ok");
		IEditorPart ed = page().getActiveEditor();
		((Text) get(ed, "txtCommand")).setText("atm.ATM nologin");
		ed.doSave(new NullProgressMonitor());
		return "editor=" + ed.getClass().getSimpleName() + " dirty=" + ed.isDirty();
	}

	/**
	 * Session s1 runs case c1; session s2 is kept in the directory iodv.dir and runs c1 again
	 * once c1.tcs and suite.info are edited by hand to hold blank lines.
	 */
	public static String runSession() throws Exception {
		IFolder suite = suite();
		IProject p = suite.getProject();
		testCase("c1", "atm.ATM ok");
		WizardDialog d = open("newRunCaseWizard", new StructuredSelection(p));
		set(d, "runCaseText", "s2");
		check(d, "defDirBtn", false);
		set(d, "dirText", System.getProperty("iodv.dir"));
		String linked = "s2=" + finish(d) + "," + p.getFolder("Run Session/s2").isLinked();
		String result = linked + " resultsInWorkspace=" + inSubFolders(run(p, "s1"));
		suite.getFile("c1.tcs").setContents(new java.io.ByteArrayInputStream("Suite:bank\n\nCommand:atm.ATM ok\n".getBytes()), true, false, null);
		IFile info = suite.getFile("suite.info");
		String text = new String(info.getContents().readAllBytes());
		info.setContents(new java.io.ByteArrayInputStream((text + "\n").getBytes()), true, false, null);
		run(p, "s2");
		return result;
	}

	/** A hand-made v1.ver for suite bank and the trace iodv.trace. */
	public static String newVerFile() throws Exception {
		IProject p = suite().getProject();
		WizardDialog d = open("newVerFileWizard", new StructuredSelection(p));
		set(d, "filename", "v1");
		choose((Combo) find(d.getCurrentPage().getControl(), Combo.class::isInstance), "bank");
		set(d, "runTraceDir", System.getProperty("iodv.trace"));
		return "finish=" + finish(d) + " ver=" + p.getFile("Verify Manager/v1.ver").exists();
	}

	/** Cases ok and bad run in session s1, then Verify on each .ver: verdict per trace. */
	public static String verify() throws Exception {
		IProject p = suite().getProject();
		testCase("bad", "atm.ATM nologin");
		testCase("ok", "atm.ATM ok");
		run(p, "s1");
		IFolder stamp = (IFolder) p.getFolder("Verify Manager/s1").members()[0];
		IConfigurationElement action = null;
		for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.ui.popupMenus")) {
			if (e.getNamespaceIdentifier().equals("cn.edu.nju.seg.uimdriver")) {
				action = e.getChildren("action")[0];
			}
		}
		StringBuilder b = new StringBuilder();
		for (IResource ver : stamp.members()) {
			if (!ver.getName().endsWith(".ver")) {
				continue;
			}
			IObjectActionDelegate delegate = (IObjectActionDelegate) action.createExecutableExtension("class");
			delegate.setActivePart(null, page().getActivePart());
			delegate.selectionChanged(null, new StructuredSelection(p));
			verChoice = "/s1/" + stamp.getName() + "/" + ver.getName();
			messages.clear();
			delegate.run(null);
			String log = new String(((IFile) ver).getContents().readAllBytes());
			b.append(log.contains("bank-ok.tcs") ? "ok:" : "bad:").append(String.join("|", messages)).append(';');
		}
		return b.append("copiesInWorkspace=").append(inSubFolders(stamp) > 0).toString();
	}

	/** How many resources the sub-folders of f hold, as the workspace sees them. */
	static int inSubFolders(IFolder f) throws Exception {
		int n = 0;
		for (IResource r : f.members()) {
			if (r instanceof IFolder) {
				n += ((IFolder) r).members().length;
			}
		}
		return n;
	}

	/** Project p with the byte code "bin" (linked), the model "atm" and the suite "bank" made by the suite wizard. */
	static IFolder suite() throws Exception {
		answerDialogs();
		IProject p = project();
		WizardDialog d = open("AddByteCodeWizard", new StructuredSelection(p));
		set(d, "txtByteCode", System.getProperty("iodv.bin"));
		set(d, "txtName", "bin");
		finish(d);
		d = open("ImportModelWizard", new StructuredSelection(p));
		set(d, "txtName", "atm");
		set(d, "txtModel", System.getProperty("iodv.model"));
		finish(d);
		d = open("NewTestSuitWizard", new StructuredSelection(p));
		set(d, "txtName", "bank");
		choose((Combo) field(d, "cmbByteCode"), "bin");
		choose((Combo) field(d, "cmbModel"), "atm");
		choose((Combo) field(d, "cmbIODiagram"), "IOD.uml");
		press(d.getShell(), "&Next >");
		for (Map.Entry<?, ?> e : ((Map<?, ?>) field(d, "mapClassToMethod")).entrySet()) {
			TableEditor ce = (TableEditor) e.getKey();
			String object = ce.getItem().getText(2);
			choose((Combo) ce.getEditor(), s -> s.equals("atm." + object));
			for (Object o : (List<?>) e.getValue()) {
				TableEditor me = (TableEditor) o;
				String event = me.getItem().getText(3);
				choose((Combo) me.getEditor(), s -> s.contains(" " + event + "("));
			}
		}
		press(d.getShell(), "&Next >");
		choose((Combo) field(d, "cmbVerificationType"), 1);
		choose((Combo) field(d, "cmbSeqDiagram"), "login.uml");
		if (!finish(d)) {
			throw new IllegalStateException("suite wizard did not finish: " + d.getCurrentPage().getErrorMessage());
		}
		return p.getFolder("TestCases/bank");
	}

	/** The test case wizard: case name of suite bank with the command. */
	static void testCase(String name, String command) throws Exception {
		IProject p = org.eclipse.core.resources.ResourcesPlugin.getWorkspace().getRoot().getProject("p");
		WizardDialog d = open("NewTestCaseWizard", new StructuredSelection(p));
		set(d, "cmbSuit", "bank");
		set(d, "txtName", name);
		set(d, "txtCommand", command);
		if (!finish(d)) {
			throw new IllegalStateException("test case wizard did not finish");
		}
	}

	/** Session s made by the wizard and run in its editor with every case of suite bank; the session folder. */
	static IFolder run(IProject p, String s) throws Exception {
		WizardDialog d = open("newRunCaseWizard", new StructuredSelection(p));
		set(d, "runCaseText", s);
		finish(d);
		IFile runFile = p.getFile("Run Session/" + s + "/" + s + ".run");
		IEditorPart ed = IDE.openEditor(page(), runFile, true);
		((Button) get(ed, "addBtn")).notifyListeners(SWT.Selection, new Event());
		((Button) get(ed, "okBtn")).notifyListeners(SWT.Selection, new Event());
		return (IFolder) runFile.getParent();
	}

	static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	/** Every 200 ms: answers the case dialog (all cases of the first suite), the verify choice dialog (verChoice) and message dialogs (OK, message kept). */
	static void answerDialogs() {
		Display display = Display.getCurrent();
		display.timerExec(200, new Runnable() {
			public void run() {
				for (Shell s : display.getShells()) {
					Object w = s.getData();
					if (s.isDisposed() || !s.isVisible() || w == null) {
						continue;
					}
					try {
						String n = w.getClass().getSimpleName();
						if (n.equals("MoreCaseDialog")) {
							choose((Combo) get(w, "suiteChoices"), "bank");
							((org.eclipse.swt.widgets.List) get(w, "originalList")).selectAll();
							((Button) get(w, "chooseBtn")).notifyListeners(SWT.Selection, new Event());
							press(s, "OK");
						} else if (n.equals("verifyChoiceDialog")) {
							choose((Combo) find(s, Combo.class::isInstance), verChoice);
							press(s, "OK");
						} else if (w instanceof MessageDialog) {
							messages.add((String) get(w, "message"));
							press(s, "OK");
						}
					} catch (Exception e) {
						messages.add(e.toString());
					}
				}
				if (!display.isDisposed()) {
					display.timerExec(200, this);
				}
			}
		});
	}

	static void choose(Combo c, String item) {
		choose(c, item::equals);
	}

	static void choose(Combo c, Predicate<String> item) {
		for (int i = 0; i < c.getItemCount(); i++) {
			if (item.test(c.getItem(i))) {
				choose(c, i);
				return;
			}
		}
		throw new IllegalArgumentException("no such item in " + java.util.Arrays.toString(c.getItems()));
	}

	/** Selects item i as a user does: modify and selection listeners run. */
	static void choose(Combo c, int i) {
		c.select(i);
		c.notifyListeners(SWT.Modify, new Event());
		c.notifyListeners(SWT.Selection, new Event());
	}

	static void press(Shell s, String label) {
		button(s, label).notifyListeners(SWT.Selection, new Event());
	}
}
