package kenya.eclipse.tests;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;

import kenya.eclipse.KenyaConstants;
import kenya.eclipse.multieditor.kenya.KenyaEditor;
import kenya.eclipse.multieditor.util.KenyaHelperThread;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

/** Workspace and UI helpers of the tests, which run in the UI thread. */
public class TestUtil {

	/** What waitUntil waits for. */
	public interface Condition {
		boolean holds() throws Exception;
	}

	/** Creates (anew) an open project with the Kenya nature, and so the Kenya builder. */
	public static IProject createKenyaProject(String name) throws CoreException {
		IProject p = createProject(name);
		IProjectDescription d = p.getDescription();
		d.setNatureIds(new String[] { KenyaConstants.K_NATURE_ID });
		p.setDescription(d, null);
		return p;
	}

	/** Creates (anew) an open project with no nature. */
	public static IProject createProject(String name) throws CoreException {
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		IProject p = root.getProject(name);
		if (p.exists()) {
			p.delete(true, true, null);
		}
		p.create(null);
		p.open(null);
		return p;
	}

	/** Creates or replaces the file at the project relative path with the text. */
	public static IFile createFile(IProject p, String path, String text) throws CoreException {
		IFile f = p.getFile(path);
		ByteArrayInputStream in;
		try {
			in = new ByteArrayInputStream(text.getBytes(f.getParent().getDefaultCharset()));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		if (f.exists()) {
			f.setContents(in, true, false, null);
		} else {
			f.create(in, true, null);
		}
		return f;
	}

	/** Runs the UI event loop for the given time. */
	public static void pump(long millis) {
		Display d = Display.getCurrent();
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			if (!d.readAndDispatch()) {
				d.timerExec(20, new Runnable() {
					public void run() {
					}
				});
				d.sleep();
			}
		}
	}

	/**
	 * Runs the UI event loop until the condition holds; fails with the message after the timeout.
	 */
	public static void waitUntil(String message, long timeoutMillis, Condition c) throws Exception {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (!c.holds()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out: " + message);
			}
			pump(50);
		}
	}

	/**
	 * Waits for the builds, the style checks and the other background jobs to end (the editors'
	 * helper jobs, which live as long as their editor, aside).
	 */
	public static void waitForJobs() throws Exception {
		waitUntil("background jobs", 60000, new Condition() {
			public boolean holds() {
				Job[] jobs = Job.getJobManager().find(null);
				for (int i = 0; i < jobs.length; i++) {
					if (!(jobs[i] instanceof KenyaHelperThread) && jobs[i].getState() != Job.SLEEPING) {
						return false;
					}
				}
				return true;
			}
		});
	}

	/**
	 * Waits for the auto-builds that changes of the workspace scheduled (each sleeps a moment
	 * first) and for the jobs they started, e.g. the style checks.
	 */
	public static void waitForBuild() throws Exception {
		waitUntil("auto-build", 60000, new Condition() {
			public boolean holds() throws Exception {
				Job.getJobManager().wakeUp(ResourcesPlugin.FAMILY_AUTO_BUILD);
				waitForJobs();
				return Job.getJobManager().find(ResourcesPlugin.FAMILY_AUTO_BUILD).length == 0;
			}
		});
	}

	/** Opens the file in the editor registered for it. */
	public static IEditorPart openEditor(IFile f) throws PartInitException {
		IEditorPart part = IDE.openEditor(getPage(), f, true);
		pump(200);
		return part;
	}

	public static IWorkbenchPage getPage() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	/** Opens the Kenya file in the Kenya editor and waits for the first check; returns the Kenya page. */
	public static KenyaEditor openKenyaEditor(IFile f) throws Exception {
		final KenyaEditor k = openEditor(f).getAdapter(KenyaEditor.class);
		waitUntil("first check", 10000, new Condition() {
			public boolean holds() {
				return k.getKenyaCodeManager().getLastCheckedCode() != null;
			}
		});
		pump(100);
		return k;
	}

	/** Terminates and removes every launch, and deletes every launch configuration. */
	public static void removeLaunches() throws CoreException {
		ILaunchManager m = DebugPlugin.getDefault().getLaunchManager();
		ILaunch[] launches = m.getLaunches();
		for (int i = 0; i < launches.length; i++) {
			if (launches[i].canTerminate()) {
				launches[i].terminate();
			}
			m.removeLaunch(launches[i]);
		}
		ILaunchConfiguration[] configs = m.getLaunchConfigurations();
		for (int i = 0; i < configs.length; i++) {
			configs[i].delete();
		}
	}

	/** Closes every editor without saving. */
	public static void closeEditors() {
		getPage().closeAllEditors(false);
		pump(100);
	}
}
