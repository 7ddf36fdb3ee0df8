package kenya.eclipse.debug.ui.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.List;

import kenya.eclipse.tests.TestUtil;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchManager;
import org.junit.After;
import org.junit.Test;

public class KenyaApplicationLaunchShortcutTest {

	@After
	public void tearDown() throws CoreException {
		TestUtil.removeLaunches();
	}

	/**
	 * The shortcut makes a configuration named after the file the first time, reuses it for that
	 * file in any mode, makes another for another file, and lets the user pick among several.
	 */
	@Test
	public void reusesConfigurationOfFile() throws Exception {
		IPath a = new Path("/KShortcut/A.k");
		ILaunchConfiguration config = new KenyaApplicationLaunchShortcut().findLaunchConfiguration(a, ILaunchManager.RUN_MODE);
		assertEquals("A", config.getName());
		assertEquals(config, new KenyaApplicationLaunchShortcut().findLaunchConfiguration(a, ILaunchManager.DEBUG_MODE));
		ILaunchConfiguration other = new KenyaApplicationLaunchShortcut().findLaunchConfiguration(new Path("/KShortcut/sub/A.k"), ILaunchManager.RUN_MODE);
		assertFalse(config.equals(other));

		final ILaunchConfiguration copy = config.copy("A copy").doSave();
		assertEquals(copy, new KenyaApplicationLaunchShortcut() {
			protected ILaunchConfiguration chooseConfiguration(List configs, String mode) {
				assertEquals(2, configs.size());
				return copy;
			}
		}.findLaunchConfiguration(a, ILaunchManager.RUN_MODE));
	}
}
