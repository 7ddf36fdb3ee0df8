/*
 * Runs Kenya launch configurations in a live workbench. One test saves a configuration with
 * program arguments and launches the file through the launch shortcut. It then polls as the
 * console shows output, input reaches the process, and the console view's Insert EOF action ends
 * the program. The other test launches configurations that must fail and checks the status each
 * CoreException carries. tearDown removes the launches and closes the editors after each test.
 */
package kenya.eclipse.debug.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import kenya.eclipse.debug.ui.launcher.KenyaApplicationLaunchShortcut;
import kenya.eclipse.tests.TestUtil;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.IStreamMonitor;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleConstants;
import org.eclipse.ui.console.IConsoleView;
import org.eclipse.ui.console.TextConsole;
import org.junit.After;
import org.junit.Test;

/** Running a Kenya program, and the launch's errors. */
public class LaunchConfigurationDelegateTest {

	@After
	public void tearDown() throws CoreException {
		TestUtil.removeLaunches();
		TestUtil.closeEditors();
	}

	/**
	 * Run As > Kenya Application on a file runs it with the arguments of its configuration: the
	 * output shows in the console, input reaches the program, and the console's Insert EOF ends its
	 * input, so that it ends.
	 */
	@Test
	public void runsProgramThroughConsole() throws Exception {
		IProject p = TestUtil.createKenyaProject("KRun");
		p.getFolder("src").create(true, true, null);
		// Echo prints its second argument, then reads two ints and prints each one; only end of
		// input answers the second read.
		IFile f = TestUtil.createFile(p, "src/Echo.k", "void main(String[] args) {\n\tprintln(args[1]);\n"
				+ "\tint a = readInt();\n\tprintln(\"got \" + a);\n\tint b = readInt();\n\tprintln(\"end \" + b);\n}\n");
		ILaunchConfigurationWorkingCopy wc = DebugPlugin.getDefault().getLaunchManager()
				.getLaunchConfigurationType(IKenyaLaunchConfigurationConstants.ID_KENYA_APPLICATION).newInstance(null, "Echo");
		wc.setAttribute(IKenyaLaunchConfigurationConstants.ATTR_PROJECT_NAME, "KRun");
		wc.setAttribute(IKenyaLaunchConfigurationConstants.ATTR_MAIN_TYPE_NAME, f.getFullPath().toString());
		// The quotes keep "two words" as one argument, so args[0] is -x and args[1] is "two
		// words".
		wc.setAttribute(IKenyaLaunchConfigurationConstants.ATTR_PROGRAM_ARGUMENTS, "-x \"two words\"");
		final ILaunchConfiguration config = wc.doSave();
		// The wait below accepts only a launch of the saved config, so it passes only if the
		// shortcut reuses that configuration for the file.
		new KenyaApplicationLaunchShortcut().launch(new StructuredSelection(f), ILaunchManager.RUN_MODE);
		// The one-element array lets the lambdas store a value, because a local they capture must
		// be effectively final.
		final ILaunch[] launch = new ILaunch[1];
		TestUtil.waitUntil("the launch of Echo", 30000, () -> {
			ILaunch[] all = DebugPlugin.getDefault().getLaunchManager().getLaunches();
			for (int i = 0; i < all.length; i++) {
				// A launch counts only once it has a process, since the process is used right
				// after the wait.
				if (all[i].getProcesses().length > 0 && config.equals(all[i].getLaunchConfiguration())) {
					launch[0] = all[i];
				}
			}
			return launch[0] != null;
		});
		final IProcess process = launch[0].getProcesses()[0];
		final IStreamMonitor out = process.getStreamsProxy().getOutputStreamMonitor();
		final IConsole[] console = new IConsole[1];
		TestUtil.waitUntil("the output in the console", 30000, () -> {
			console[0] = DebugUITools.getConsole(process);
			// The console appears later, so both its presence and its text are polled. The text
			// holds only the first line because the program is then waiting in readInt.
			return console[0] != null && ((TextConsole) console[0]).getDocument().get().equals("two words\n");
		});
		// The newline completes the line, so readInt returns 21 and "got 21" follows.
		process.getStreamsProxy().write("21\n");
		TestUtil.waitUntil("the program reads the input", 30000, () -> out.getContents().equals("two words\ngot 21\n"));

		final IConsoleView view = (IConsoleView) TestUtil.getPage().showView(IConsoleConstants.ID_CONSOLE_VIEW);
		TestUtil.waitUntil("the console in the view", 30000, () -> {
			// The console is displayed again on each poll until the view reports it as current,
			// because the Insert EOF action is looked up in that view's toolbar.
			view.display(console[0]);
			return view.getConsole() == console[0];
		});
		ActionContributionItem eof = (ActionContributionItem) view.getViewSite().getActionBars().getToolBarManager()
				.find("kenya.eclipse.debug.ui.InsertEOFAction");
		// Insert EOF closes the program's input, so the second readInt gets no number and the
		// program can end.
		eof.getAction().run();
		TestUtil.waitUntil("the end of the program", 30000, () -> launch[0].isTerminated());
		// "end 0" shows that readInt returned 0 at the end of input.
		assertEquals("two words\ngot 21\nend 0\n", out.getContents());
	}

	/**
	 * A program with errors fails the launch, listing them; so do a configuration without main file,
	 * with a file of another project, and one whose project is closed.
	 */
	@Test
	public void reportsErrors() throws Exception {
		IProject p = TestUtil.createKenyaProject("KRunErr");
		IFile bad = TestUtil.createFile(p, "Bad.k", "void main() {\n\tint x = y;\n}\n");
		IFile other = TestUtil.createFile(TestUtil.createKenyaProject("KRunOther"), "Good.k", "void main() {\n}\n");
		ILaunchConfigurationWorkingCopy wc = DebugPlugin.getDefault().getLaunchManager()
				.getLaunchConfigurationType(IKenyaLaunchConfigurationConstants.ID_KENYA_APPLICATION).newInstance(null, "Bad");
		wc.setAttribute(IKenyaLaunchConfigurationConstants.ATTR_PROJECT_NAME, "KRunErr");
		wc.setAttribute(IKenyaLaunchConfigurationConstants.ATTR_MAIN_TYPE_NAME, bad.getFullPath().toString());
		CoreException e = launchFails(wc, ILaunchManager.DEBUG_MODE);
		assertTrue(e.getStatus().getMessage(), e.getStatus().getChildren()[0].getMessage().startsWith("line 2: "));

		// The same working copy is reused, and one attribute changes for each case.
		wc.removeAttribute(IKenyaLaunchConfigurationConstants.ATTR_MAIN_TYPE_NAME);
		assertEquals(IKenyaLaunchConfigurationConstants.ERR_UNSPECIFIED_MAIN_TYPE, launchFails(wc, ILaunchManager.RUN_MODE).getStatus().getCode());
		// A file from a project other than ATTR_PROJECT_NAME gives the same code as no file at
		// all.
		wc.setAttribute(IKenyaLaunchConfigurationConstants.ATTR_MAIN_TYPE_NAME, other.getFullPath().toString());
		assertEquals(IKenyaLaunchConfigurationConstants.ERR_UNSPECIFIED_MAIN_TYPE, launchFails(wc, ILaunchManager.RUN_MODE).getStatus().getCode());
		// The file is valid again, so only the closed project causes the last failure.
		wc.setAttribute(IKenyaLaunchConfigurationConstants.ATTR_MAIN_TYPE_NAME, bad.getFullPath().toString());
		p.close(null);
		assertEquals(IKenyaLaunchConfigurationConstants.ERR_PROJECT_CLOSED, launchFails(wc, ILaunchManager.RUN_MODE).getStatus().getCode());
	}

	/**
	 * Returns the CoreException of a launch that must fail; a launch that succeeds fails the test,
	 * and fail throws, so the null return is never reached.
	 */
	private static CoreException launchFails(ILaunchConfigurationWorkingCopy wc, String mode) {
		try {
			wc.launch(mode, null);
		} catch (CoreException e) {
			return e;
		}
		fail("launched");
		return null;
	}
}
