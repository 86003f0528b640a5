package cn.edu.nju.seg.jasmine.iodv.tests.bundle;

import java.lang.reflect.Field;
import java.util.function.Predicate;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

/**
 * The plug-in's jobs as a user does them: each wizard is taken from the IDE's new-wizard registry
 * (so plugin.xml must register it), opened in a WizardDialog, its fields filled and Finish
 * pressed. Each job answers what it saw; the test checks the files on disk.
 */
public class Jobs {

	static final String W = "cn.edu.nju.seg.uimdriver.";
	static final String NATURE = "cn.edu.nju.seg.uimdriver.jasmineiodvnature";

	/** New UIMDRIVER project "p"; then the wizard on "q", a closed project that already exists. */
	public static String newProject() throws Exception {
		IProject p = project();
		IProject q = ResourcesPlugin.getWorkspace().getRoot().getProject("q");
		q.create(null);
		q.close(null);
		WizardDialog d = open("NewProjectWizard", StructuredSelection.EMPTY);
		set(d, "projectName", "q");
		String existing = " q=" + finish(d) + "," + q.isOpen() + "," + (q.isOpen() && q.hasNature(NATURE));
		return "nature=" + p.hasNature(NATURE) + existing;
	}

	/** Import UML model "atm" from the folder iodv.data; first with the name and model left empty. */
	public static String importModel() throws Exception {
		IProject p = project();
		WizardDialog d = open("ImportModelWizard", new StructuredSelection(p));
		String empty = "emptyFinish=" + finishEnabled(d);
		set(d, "txtName", "atm");
		set(d, "txtModel", System.getProperty("iodv.data"));
		return empty + " finish=" + finish(d);
	}

	/** New model "m1" (a sequence diagram model) in project p. */
	public static String newModel() throws Exception {
		project();
		WizardDialog d = open("NewModelWizard", StructuredSelection.EMPTY);
		set(d, "txtProject", "p");
		set(d, "txtName", "m1");
		String noKind = "noKindFinish=" + finishEnabled(d);
		set(d, "cmbDiagram", "Sequence Diagrams");
		return noKind + " finish=" + finish(d);
	}

	/** Add byte code: the jar iodv.jar (copied), then the class folder iodv.data as the linked folder "bin". */
	public static String addByteCode() throws Exception {
		IProject p = project();
		WizardDialog d = open("AddByteCodeWizard", new StructuredSelection(p));
		set(d, "txtByteCode", System.getProperty("iodv.jar"));
		check(d, "btnIsJar", true);
		String jar = "jar=" + finish(d);
		d = open("AddByteCodeWizard", new StructuredSelection(p));
		set(d, "txtByteCode", System.getProperty("iodv.data"));
		set(d, "txtName", "bin");
		IFolder bin = p.getFolder("Byte Codes/bin");
		return jar + " dir=" + finish(d) + " linked=" + bin.isLinked() + " members=" + bin.members().length;
	}

	/** Runs the project wizard: project "p". */
	static IProject project() throws Exception {
		WizardDialog d = open("NewProjectWizard", StructuredSelection.EMPTY);
		set(d, "projectName", "p");
		if (!finish(d)) {
			throw new IllegalStateException("project wizard did not finish");
		}
		return ResourcesPlugin.getWorkspace().getRoot().getProject("p");
	}

	/** Opens the registered new-wizard W+id in a dialog that does not block. */
	static WizardDialog open(String id, IStructuredSelection selection) throws Exception {
		IWorkbench wb = PlatformUI.getWorkbench();
		INewWizard wizard = (INewWizard) wb.getNewWizardRegistry().findWizard(W + id).createWizard();
		wizard.init(wb, selection);
		WizardDialog d = new WizardDialog(wb.getActiveWorkbenchWindow().getShell(), wizard);
		d.setBlockOnOpen(false);
		d.open();
		return d;
	}

	/** The widget in the field of the current page. */
	static Object field(WizardDialog d, String name) throws Exception {
		return get(d.getCurrentPage(), name);
	}

	/** The value of a field of o (or of its super classes). */
	static Object get(Object o, String name) throws Exception {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				// look further up
			}
		}
		throw new NoSuchFieldException(name);
	}

	/** Types into a Text or Combo field (its modify listeners run). */
	static void set(WizardDialog d, String name, String text) throws Exception {
		Object w = field(d, name);
		if (w instanceof Combo) {
			((Combo) w).setText(text);
		} else {
			((Text) w).setText(text);
		}
	}

	/** Ticks a check box (its selection listeners run). */
	static void check(WizardDialog d, String name, boolean on) throws Exception {
		Button b = (Button) field(d, name);
		b.setSelection(on);
		b.notifyListeners(SWT.Selection, new Event());
	}

	static boolean finishEnabled(WizardDialog d) {
		return button(d.getShell(), "&Finish").isEnabled();
	}

	/** Presses Finish if it is enabled; true when the wizard then closed. */
	static boolean finish(WizardDialog d) {
		Button b = button(d.getShell(), "&Finish");
		if (!b.isEnabled()) {
			return false;
		}
		b.notifyListeners(SWT.Selection, new Event());
		return d.getShell() == null || d.getShell().isDisposed();
	}

	static Button button(Control c, String label) {
		return (Button) find(c, k -> k instanceof Button && label.equals(((Button) k).getText()));
	}

	/** The first control of the tree under c (c first) that passes the test. */
	static Control find(Control c, Predicate<Control> test) {
		if (test.test(c)) {
			return c;
		}
		if (c instanceof Composite) {
			for (Control k : ((Composite) c).getChildren()) {
				Control f = find(k, test);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}
}
