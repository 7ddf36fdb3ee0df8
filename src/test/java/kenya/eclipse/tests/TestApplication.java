package kenya.eclipse.tests;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.net.URL;

import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.ide.IDE;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.osgi.framework.Bundle;

/**
 * Starts the workbench, runs every *Test class of this fragment with JUnit 4 in the UI thread,
 * prints "N passed, N failed", closes the workbench and exits with 1 when a test failed.
 */
public class TestApplication implements IApplication {

	private Result fResult;

	public Object start(IApplicationContext context) throws Exception {
		Display display = PlatformUI.createDisplay();
		try {
			PlatformUI.createAndRunWorkbench(display, new WorkbenchAdvisor() {
				public void initialize(IWorkbenchConfigurer configurer) {
					IDE.registerAdapters();
				}

				public String getInitialWindowPerspectiveId() {
					return "org.eclipse.ui.resourcePerspective";
				}

				public void postStartup() {
					Display.getCurrent().asyncExec(new Runnable() {
						public void run() {
							runTests();
							PlatformUI.getWorkbench().close();
						}
					});
				}
			});
		} finally {
			display.dispose();
		}
		return fResult != null && fResult.wasSuccessful() ? EXIT_OK : Integer.valueOf(1);
	}

	private void runTests() {
		try {
			fResult = new JUnitCore().run(findTestClasses());
			for (Iterator it = fResult.getFailures().iterator(); it.hasNext();) {
				Failure f = (Failure) it.next();
				System.out.println("FAILED " + f.getTestHeader());
				System.out.println(f.getTrace());
			}
			System.out.println((fResult.getRunCount() - fResult.getFailureCount()) + " passed, "
					+ fResult.getFailureCount() + " failed");
		} catch (Exception e) {
			e.printStackTrace(System.out);
		}
	}

	/**
	 * The classes whose names end in Test, found in this fragment; with the system property
	 * kenya.tests set, only those whose name matches that regular expression.
	 */
	private Class[] findTestClasses() throws ClassNotFoundException {
		Bundle host = Platform.getBundle("kenya.eclipse");
		Bundle fragment = Platform.getFragments(host)[0];
		ArrayList classes = new ArrayList();
		for (Enumeration e = fragment.findEntries("/", "*Test.class", true); e != null && e.hasMoreElements();) {
			String path = ((URL) e.nextElement()).getPath();
			String name = path.substring(1, path.length() - ".class".length()).replace('/', '.');
			if (name.matches(System.getProperty("kenya.tests", ".*"))) {
				classes.add(host.loadClass(name));
			}
		}
		return (Class[]) classes.toArray(new Class[classes.size()]);
	}

	public void stop() {
	}
}
