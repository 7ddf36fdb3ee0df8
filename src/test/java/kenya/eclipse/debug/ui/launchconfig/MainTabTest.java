package kenya.eclipse.debug.ui.launchconfig;

import static org.junit.Assert.assertEquals;

import kenya.eclipse.debug.launcher.IKenyaLaunchConfigurationConstants;
import kenya.eclipse.tests.TestUtil;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

public class MainTabTest {

	/**
	 * The Main tab takes an open project and a Kenya file in it; a name or path that the workspace
	 * does not allow is refused with a message, as is one that names no file.
	 */
	@Test
	public void refusesInvalidProjectNamesAndPaths() throws Exception {
		TestUtil.createFile(TestUtil.createProject("runtest"), "A.k", "void main() {\n}\n");
		Shell shell = new Shell();
		try {
			MainTab tab = new MainTab();
			tab.createControl(shell);
			assertValid(tab, "runtest", "/runtest/A.k", true);
			assertValid(tab, "run/test", "/runtest/A.k", false);
			assertValid(tab, "runtest", "/runtest", false);
			assertValid(tab, "runtest", "/runtest/", false);
			assertValid(tab, "runtest", "/runtest/B.k", false);
		} finally {
			shell.dispose();
		}
	}

	private static void assertValid(MainTab tab, String project, String main, boolean valid) throws CoreException {
		ILaunchConfigurationWorkingCopy wc = DebugPlugin.getDefault().getLaunchManager()
				.getLaunchConfigurationType(IKenyaLaunchConfigurationConstants.ID_KENYA_APPLICATION).newInstance(null, "MainTabTest");
		wc.setAttribute(IKenyaLaunchConfigurationConstants.ATTR_PROJECT_NAME, project);
		wc.setAttribute(IKenyaLaunchConfigurationConstants.ATTR_MAIN_TYPE_NAME, main);
		tab.initializeFrom(wc);
		assertEquals(project + " " + main, valid, tab.isValid(wc));
		assertEquals(project + " " + main, valid, tab.getErrorMessage() == null);
	}
}
