package kenya.eclipse.debug.ui.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.List;

import kenya.eclipse.tests.TestUtil;

import org.eclipse.core.expressions.EvaluationContext;
import org.eclipse.core.expressions.EvaluationResult;
import org.eclipse.core.expressions.ExpressionConverter;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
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

	/** Run As offers the shortcut for a Kenya file, a folder and a project, which it searches. */
	@Test
	public void offeredForKenyaFilesAndContainers() throws Exception {
		IProject p = TestUtil.createProject("KShortcutOffer");
		p.getFolder("sub").create(true, true, null);
		assertTrue(offered(TestUtil.createFile(p, "sub/A.k", "")));
		assertTrue(offered(p.getFolder("sub")));
		assertTrue(offered(p));
		assertFalse(offered(TestUtil.createFile(p, "B.java", "")));
	}

	/**
	 * Whether Run As shows for the element (which takes an ILaunchable adapter once the debug
	 * plug-in is active) and the shortcut's contextual launch enablement holds for it.
	 */
	private static boolean offered(Object selected) throws CoreException {
		if (!Platform.getAdapterManager().hasAdapter(selected, "org.eclipse.debug.ui.actions.ILaunchable")) {
			return false;
		}
		IConfigurationElement[] shortcuts = Platform.getExtensionRegistry()
				.getConfigurationElementsFor("org.eclipse.debug.ui.launchShortcuts");
		for (int i = 0; i < shortcuts.length; i++) {
			if (shortcuts[i].getAttribute("id").equals("kenya.eclipse.debug.launchShortcut")) {
				IConfigurationElement enablement = shortcuts[i].getChildren("contextualLaunch")[0].getChildren("enablement")[0];
				EvaluationContext context = new EvaluationContext(null, selected);
				context.addVariable("selection", Collections.singletonList(selected));
				return ExpressionConverter.getDefault().perform(enablement).evaluate(context) == EvaluationResult.TRUE;
			}
		}
		throw new AssertionError("no Kenya launch shortcut");
	}
}
