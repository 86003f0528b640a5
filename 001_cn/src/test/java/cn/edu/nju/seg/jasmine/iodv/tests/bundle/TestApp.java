package cn.edu.nju.seg.jasmine.iodv.tests.bundle;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;

/**
 * Test application: runs the IDE workbench, and once it is up runs Jobs.<iodv.job>() on the UI
 * thread, closes the workbench and returns the job's answer (or the stack trace of its failure).
 */
public class TestApp implements IApplication {

	private String result = "no result";

	public Object start(IApplicationContext context) throws Exception {
		Display display = PlatformUI.createDisplay();
		try {
			PlatformUI.createAndRunWorkbench(display, new WorkbenchAdvisor() {
				public String getInitialWindowPerspectiveId() {
					return "org.eclipse.ui.resourcePerspective";
				}

				public void postStartup() {
					display.asyncExec(() -> {
						try {
							result = String.valueOf(Jobs.class.getMethod(System.getProperty("iodv.job")).invoke(null));
						} catch (Throwable e) {
							Throwable t = e instanceof InvocationTargetException ? e.getCause() : e;
							StringWriter w = new StringWriter();
							t.printStackTrace(new PrintWriter(w));
							result = w.toString();
						}
						PlatformUI.getWorkbench().close();
					});
				}
			});
		} finally {
			display.dispose();
		}
		return result;
	}

	public void stop() {
	}
}
