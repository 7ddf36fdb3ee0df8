/*
 * Each test builds projects in the workspace, waits for the builds, opens the Kenya Navigator view
 * by its id and compares the full paths of the resources its expanded tree shows, sorted into one
 * string, with the expected list. The view lives in fView, which tearDown hides before deleting
 * the projects the tests may have made. The first test covers what is filtered out; the second
 * covers the view following new files and problem markers.
 */
package kenya.eclipse.ui.views;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kenya.eclipse.KenyaConstants;
import kenya.eclipse.tests.TestUtil;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.After;
import org.junit.Test;

/** The Kenya Navigator view, as the workbench shows it. */
public class KenyaResourceNavigatorTest {

	/**
	 * Stays null until showView returns, so tearDown only hides a view that was actually opened;
	 * JUnit makes a new instance for each test.
	 */
	private KenyaResourceNavigator fView;

	@After
	public void tearDown() throws Exception {
		if (fView != null) {
			TestUtil.getPage().hideView(fView);
		}
		// Every project name either test uses; a name a test never created fails the exists check
		// and is skipped.
		String[] names = { "navKenya", "navClosed", "navPlain" };
		for (int i = 0; i < names.length; i++) {
			IProject p = ResourcesPlugin.getWorkspace().getRoot().getProject(names[i]);
			if (p.exists()) {
				p.delete(true, true, null);
			}
		}
	}

	@Test
	public void showsKenyaProjectsWithTheirSourcesOnly() throws Exception {
		IProject k = TestUtil.createKenyaProject("navKenya");
		TestUtil.createFile(k, "a.k", "void main() {\n}\n");
		TestUtil.createFile(k, "B.java", "class B {}\n");
		TestUtil.createFile(k, "c.txt", "text\n");
		k.getFolder("src").create(true, true, null);
		TestUtil.createFile(k, "src/d.k", "void main() {\n}\n");
		k.getFolder("src/empty").create(true, true, null);
		k.getFolder("CVS").create(true, true, null);
		// A closed Kenya project appears with no children, and the project without the Kenya
		// nature (navPlain with e.k) must not appear at all.
		TestUtil.createKenyaProject("navClosed").close(null);
		TestUtil.createFile(TestUtil.createProject("navPlain"), "e.k", "void main() {\n}\n");
		// The view is opened only once the builds and their jobs have ended, so it sees the
		// finished workspace.
		TestUtil.waitForBuild();
		fView = (KenyaResourceNavigator) TestUtil.getPage().showView(KenyaConstants.VIEW_K_RES_NAV_ID);

		// every folder of a Kenya project but CVS is shown, .settings (of its encoding) too
		assertEquals("[/navClosed, /navKenya, /navKenya/.settings, /navKenya/B.java, /navKenya/a.k, /navKenya/src, "
				+ "/navKenya/src/d.k, /navKenya/src/empty]", shown("/nav"));
	}

	@Test
	public void refreshesOnResourceAndProblemMarkerChanges() throws Exception {
		IProject k = TestUtil.createKenyaProject("navKenya");
		final IFile a = TestUtil.createFile(k, "a.k", "void main() {\n}\n");
		TestUtil.waitForBuild();
		fView = (KenyaResourceNavigator) TestUtil.getPage().showView(KenyaConstants.VIEW_K_RES_NAV_ID);
		assertEquals("[/navKenya, /navKenya/.settings, /navKenya/a.k]", shown("/navKenya"));

		TestUtil.createFile(k, "n.k", "void main() {\n}\n");
		TestUtil.createFile(k, "n.txt", "text\n");
		// The view updates some time after the files change, so the test polls the tree rather
		// than asserting at once.
		TestUtil.waitUntil("new file shown", 5000, new TestUtil.Condition() {
			public boolean holds() {
				return shown("/navKenya").contains("n.k");
			}
		});
		// n.txt is left out just as c.txt is, so the filter also applies to resources added while
		// the view is open.
		assertEquals("[/navKenya, /navKenya/.settings, /navKenya/a.k, /navKenya/n.k]", shown("/navKenya"));

		// a problem marker changes no resource, yet the file's label is asked for again
		final int[] asked = new int[1];
		// Counts the label requests for a.k alone and still returns the resource's name, so the
		// tree stays readable.
		fView.getViewer().setLabelProvider(new LabelProvider() {
			public String getText(Object element) {
				if (a.equals(element)) {
					asked[0]++;
				}
				return ((IResource) element).getName();
			}
		});
		// Lets the viewer relabel with the new provider first; the counter is then reset so only
		// requests caused by the marker count.
		TestUtil.pump(200);
		asked[0] = 0;
		a.createMarker(IMarker.PROBLEM);
		TestUtil.waitUntil("label of the marked file updated", 5000, new TestUtil.Condition() {
			public boolean holds() {
				return asked[0] > 0;
			}
		});
	}

	/** The full paths of the resources shown, all expanded, that start with the prefix, sorted. */
	private String shown(String prefix) {
		TreeViewer v = fView.getViewer();
		// Expanding creates the child items, which otherwise do not exist as TreeItems.
		v.expandAll();
		List paths = new ArrayList();
		collect(v.getTree().getItems(), prefix, paths);
		// Plain string order, e.g. "/navKenya/.settings" before "/navKenya/B.java" before
		// "/navKenya/a.k", since '.' < 'B' < 'a'.
		Collections.sort(paths);
		return paths.toString();
	}

	private static void collect(TreeItem[] items, String prefix, List into) {
		for (int i = 0; i < items.length; i++) {
			if (items[i].getData() instanceof IResource) {
				String path = ((IResource) items[i].getData()).getFullPath().toString();
				if (path.startsWith(prefix)) {
					into.add(path);
				}
			}
			// Descends into every item, matching or not, so resources below a non-matching parent
			// are still found.
			collect(items[i].getItems(), prefix, into);
		}
	}
}
