/*
 * Opens Kenya files from one shared Kenya project and runs the actions that
 * KenyaEditorActionContributor registers as global handlers under kenya.eclipse.ui.actions ids,
 * checking their effect on the document, the Source menu, the content assist, parameter hint and
 * quick fix pop-ups, and the occurrence marks. open must run before the other helpers, as it sets
 * the editor, document and contributor fields they read. Pop-ups and dialogs are found by walking
 * the display's shells. After each test the editors close and the mark-occurrences preference is
 * reset, because the toggle's state outlasts the editor.
 */
package kenya.eclipse.multieditor.kenya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import kenya.eclipse.KenyaPlugin;
import kenya.eclipse.style.KenyaStyleConstants;
import kenya.eclipse.tests.TestUtil;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.texteditor.IUpdate;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class KenyaEditorActionContributorTest {

	private static final String CODE = "int twice(int n) {\n\treturn n * 2;\n}\nvoid main() {\n"
			+ "int x = 1;\n\tprintln(twice(x));\n\tx = x + 1;\n\t\n}\n";

	private static IProject fProject;

	private KenyaEditor fEditor;

	private IDocument fDoc;

	private KenyaEditorActionContributor fContributor;

	@BeforeClass
	public static void createProject() throws Exception {
		fProject = TestUtil.createKenyaProject("actionsTest");
	}

	@After
	public void closeEditors() {
		TestUtil.closeEditors();
		KenyaPlugin.getDefault().getPreferenceStore().setToDefault(KenyaEditor.MARK_OCCURRENCES);
	}

	@Test
	public void editingActions() throws Exception {
		open(TestUtil.createFile(fProject, "Actions.k", CODE));
		select("x = x", 0);
		run("Comment");
		assertEquals("//\tx = x + 1;", line(6));
		run("Uncomment");
		assertEquals("\tx = x + 1;", line(6));
		run("ToggleComment");
		assertEquals("//\tx = x + 1;", line(6));
		run("ToggleComment");
		assertEquals("\tx = x + 1;", line(6));

		select("x + 1", 5);
		run("AddBlockComment");
		assertEquals("\tx = /*x + 1*/;", line(6));
		select("x + 1", 0);
		run("RemoveBlockComment");
		assertEquals("\tx = x + 1;", line(6));

		select("int x", 0);
		run("Indent");
		assertEquals("\tint x = 1;", line(4));

		IAction format = handler("Format");
		((IUpdate) format).update();
		assertFalse(format.isEnabled());

		// content assist and parameter hints pop up at the caret
		int at = fDoc.get().indexOf("\t\n") + 1;
		fDoc.replace(at, 0, "tw");
		fEditor.selectAndReveal(at + 2, 0);
		fContributor.fContentAssist.run();
		TestUtil.waitUntil("proposals", 5000, () -> popupTexts().contains("twice ( int n )  int\n"));
		pressEscape();
		// The caret before x)); lies in twice's argument list, so the hint names its parameter int
		// n.
		select("x));", 0);
		fContributor.fContextInformation.run();
		TestUtil.waitUntil("parameter hints", 5000, () -> popupTexts().contains("int n\n"));
		pressEscape();

		// one Correct Indentation on the whole text, with lines at column 0 and too deep
		fDoc.set("void main() {\nint a = 1;\nif (a > 0) {\nprintln(a);\n}\n        int b = 2;\n            println(b);\n}\n");
		// The whole text is selected so one Indent corrects every line, those at column 0 and
		// those 8 or 12 spaces deep, to tabs by nesting depth.
		fEditor.selectAndReveal(0, fDoc.getLength());
		run("Indent");
		assertEquals("void main() {\n\tint a = 1;\n\tif (a > 0) {\n\t\tprintln(a);\n\t}\n\tint b = 2;\n\tprintln(b);\n}\n", fDoc.get());
	}

	/**
	 * While a Kenya editor is active, the Source menu offers the editing actions with their keys
	 * and runs them on the Kenya page; it is gone in another editor.
	 */
	@Test
	public void sourceMenu() throws Exception {
		open(TestUtil.createFile(fProject, "Menu.k", CODE));
		select("x = x", 0);
		// Each item's text carries its key after a tab, a disabled item is marked, and the
		// separator gives an empty line.
		MenuItem[] items = menu("Source").getItems();
		StringBuffer texts = new StringBuffer();
		for (int i = 0; i < items.length; i++) {
			texts.append(items[i].getText()).append(items[i].isEnabled() ? "\n" : " (disabled)\n");
		}
		assertEquals("&Comment\tCtrl+Alt+/\n&Uncomment\tCtrl+Alt+\\\n&Toggle Comment\tCtrl+/\n"
				+ "Add &Block Comment\tShift+Ctrl+/\nRe&move Block Comment\tShift+Ctrl+\\\n\n"
				+ "Correct &Indentation\tCtrl+I\n&Format\tShift+Ctrl+F (disabled)\nToggle &Mark Occurrences\tShift+Alt+O\n",
				texts.toString());
		items[0].notifyListeners(SWT.Selection, new Event());
		assertEquals("//\tx = x + 1;", line(6));
		TestUtil.openEditor(TestUtil.createFile(fProject, "Other.txt", ""));
		// With a text file's editor active, the Source menu must be gone from the menu bar.
		assertEquals(null, menu("Source"));
	}

	/** The menu of the workbench window's menu bar with the label, shown; null if there is none. */
	private static Menu menu(String label) {
		// & mnemonic markers are dropped before comparing labels, and a Show event is sent so the
		// menu is filled and its items' enabled states set before the caller reads them.
		MenuItem[] items = TestUtil.getPage().getWorkbenchWindow().getShell().getMenuBar().getItems();
		for (int i = 0; i < items.length; i++) {
			if (items[i].getText().replace("&", "").equals(label)) {
				items[i].getMenu().notifyListeners(SWT.Show, new Event());
				return items[i].getMenu();
			}
		}
		return null;
	}

	@Test
	public void toggleCommentAndBlockCommentRules() throws Exception {
		open(TestUtil.createFile(fProject, "Rules.k", CODE));
		// one uncommented line among the selected ones comments them all
		select("\tprintln", 0);
		run("Comment");
		int start = fDoc.getLineOffset(5);
		fEditor.selectAndReveal(start, fDoc.getLineOffset(7) - start);
		run("ToggleComment");
		assertEquals("////\tprintln(twice(x));\n//\tx = x + 1;\n", fDoc.get(start, fDoc.getLineOffset(7) - start));
		// outside a block comment nothing is removed
		select("1;", 0);
		run("RemoveBlockComment");
		// Three comment actions added two characters each, so CODE's length plus 6 means the
		// removal changed nothing.
		assertEquals(CODE.length() + 6, fDoc.getLength());
	}

	@Test
	public void markOccurrences() throws Exception {
		IFile f = TestUtil.createFile(fProject, "Marks.k", CODE);
		open(f);
		select("x = 1", 0);
		IAction toggle = fContributor.getActionBars().getGlobalActionHandler(
				IKenyaEditorActionDefinitionIds.TOGGLE_MARK_OCCURRENCES);
		toggle.run();
		assertTrue(toggle.isChecked());
		TestUtil.waitUntil("occurrences of x", 5000, () -> marks().equals("[4:4, 5:15, 6:1, 6:5]"));
		select("n * 2", 0);
		TestUtil.waitUntil("occurrences of n", 5000, () -> marks().equals("[0:14, 1:8]"));
		// while the text does not parse, the caret places no marks; once mended, it does
		fDoc.replace(fDoc.getLineOffset(4), 0, "int y = \n");
		TestUtil.waitUntil("errors", 10000, () -> fEditor.getKenyaCodeManager().getLastCheckedCode().isErroredCode());
		select("x = 1", 0);
		// The inserted "int y = \n" is 9 characters; pumping events for 1.5 seconds gives the
		// marks time to move to x if they would, and they must stay on n.
		TestUtil.pump(1500);
		assertEquals("[0:14, 1:8]", marks());
		// Deleting the same 9 characters restores CODE, so the marks of x must come back.
		fDoc.replace(fDoc.getLineOffset(4), 9, "");
		TestUtil.waitUntil("occurrences of x", 10000, () -> marks().equals("[4:4, 5:15, 6:1, 6:5]"));
		// the marks go with the editor, though the builder keeps the file's annotation model
		TestUtil.waitForBuild();
		TestUtil.closeEditors();
		open(f);
		toggle = fContributor.getActionBars().getGlobalActionHandler(IKenyaEditorActionDefinitionIds.TOGGLE_MARK_OCCURRENCES);
		// The toggle was left on, so one run turns it off; no occurrence mark may remain,
		// including any from the editor closed above.
		toggle.run();
		assertFalse(toggle.isChecked());
		assertEquals("[]", marks());
	}

	@Test
	public void correctionAssistOffersTheStyleFixOfTheLine() throws Exception {
		final IFile f = TestUtil.createFile(fProject, "Fix.k",
				"void main() {\n\tint x = readInt();\n\tif (x > 0) {\n\t} else {\n\t\tprintln(x);\n\t}\n}\n");
		// The style marker comes from a background job, so the test waits for it before opening
		// the editor and placing the caret on the if.
		TestUtil.waitForJobs();
		TestUtil.waitUntil("style marker", 10000,
				() -> f.findMarkers(KenyaStyleConstants.KENYA_STYLE_MARKER, false, IResource.DEPTH_ZERO).length > 0);
		open(f);
		select("if", 0);
		final List offered = new ArrayList();
		// chooseFirst is queued on the display so it runs from the event loop while the quick fix
		// dialog opened by run() is showing, before the assertions read offered.
		Display.getCurrent().asyncExec(() -> chooseFirst(offered));
		fContributor.fCorrectionAssist.run();
		assertEquals("[replace with else block contents and negate condition]", offered.toString());
		// The fix merges the empty then-block and the else block into one if with the negated
		// condition and the else's statement.
		assertEquals("\tif (!(x > 0)) {\n\t\tprintln(x);\n\t}\n}\n", fDoc.get(fDoc.get().indexOf("\tif"),
				fDoc.getLength() - fDoc.get().indexOf("\tif")));
	}

	private void open(IFile f) throws Exception {
		fEditor = TestUtil.openKenyaEditor(f);
		fDoc = fEditor.getViewer().getDocument();
		fContributor = (KenyaEditorActionContributor) TestUtil.getPage().getActiveEditor().getEditorSite()
				.getActionBarContributor();
	}

	/** Selects the length characters at the start of the text in the document. */
	private void select(String text, int length) {
		// Only the first occurrence of the text is used; text that is absent gives indexOf -1.
		fEditor.selectAndReveal(fDoc.get().indexOf(text), length);
	}

	/** Runs the Kenya page's action that the contributor binds under the name. */
	private void run(String name) {
		handler(name).run();
	}

	private IAction handler(String name) {
		IActionBars bars = fContributor.getActionBars();
		IAction a = bars.getGlobalActionHandler("kenya.eclipse.ui.actions." + name);
		// A missing handler fails with the action name as the message.
		assertTrue(name, a != null);
		return a;
	}

	private String line(int i) throws Exception {
		// The length minus 1 leaves out the line's \n, so i must name a line that ends with one.
		return fDoc.get(fDoc.getLineOffset(i), fDoc.getLineLength(i) - 1);
	}

	/** The lines and columns (0-based) of the occurrence annotations. */
	private String marks() throws Exception {
		IAnnotationModel model = fEditor.getDocumentProvider().getAnnotationModel(fEditor.getEditorInput());
		List l = new ArrayList();
		for (Iterator it = model.getAnnotationIterator(); it.hasNext();) {
			Annotation a = (Annotation) it.next();
			if (a.getType().equals("kenya.eclipse.occurrences")) {
				int offset = model.getPosition(a).getOffset();
				int line = fDoc.getLineOfOffset(offset);
				// Columns count characters from the line start, so a tab counts as 1.
				l.add(line + ":" + (offset - fDoc.getLineOffset(line)));
			}
		}
		// The entries are sorted as strings, which keeps line order only while every line number
		// has one digit.
		Collections.sort(l);
		return l.toString();
	}

	/** The texts shown readably by the pop-ups (the shells other than the workbench window). */
	private static String popupTexts() {
		StringBuffer b = new StringBuffer();
		Shell[] shells = Display.getCurrent().getShells();
		for (int i = 0; i < shells.length; i++) {
			// Only visible shells that have a parent are read, which leaves out the workbench
			// window's own shell.
			if (shells[i].getParent() != null && shells[i].isVisible()) {
				collect(shells[i], b);
			}
		}
		return b.toString();
	}

	private static void collect(Control c, StringBuffer b) {
		// A table is read item by item and not searched further; a StyledText whose foreground
		// equals its background is not taken as readable text.
		if (c instanceof Table) {
			for (int i = 0; i < ((Table) c).getItemCount(); i++) {
				b.append(((Table) c).getItem(i).getText()).append('\n');
			}
		} else if (c instanceof StyledText && !c.getForeground().equals(c.getBackground())) {
			b.append(((StyledText) c).getText()).append('\n');
		} else if (c instanceof Composite) {
			Control[] children = ((Composite) c).getChildren();
			for (int i = 0; i < children.length; i++) {
				collect(children[i], b);
			}
		}
	}

	/** Presses Escape in the Kenya page, which closes its pop-ups. */
	private void pressEscape() throws Exception {
		Event e = new Event();
		e.keyCode = SWT.ESC;
		e.character = SWT.ESC;
		fEditor.getViewer().getTextWidget().notifyListeners(SWT.KeyDown, e);
		// Waiting until no pop-up shows text ensures the next pop-up is read on its own.
		TestUtil.waitUntil("pop-ups closed", 5000, () -> popupTexts().length() == 0);
	}

	/** In the open quick fix dialog, notes the fixes offered and chooses the first. */
	private static void chooseFirst(List offered) {
		Shell[] shells = Display.getCurrent().getShells();
		for (int i = 0; i < shells.length; i++) {
			Control list = find(shells[i], org.eclipse.swt.widgets.List.class);
			if (list != null && shells[i].isVisible()) {
				// The items are recorded before the first is selected; the Selection event lets
				// the dialog take the choice, and the default button applies it.
				offered.addAll(Arrays.asList(((org.eclipse.swt.widgets.List) list).getItems()));
				((org.eclipse.swt.widgets.List) list).select(0);
				list.notifyListeners(SWT.Selection, new Event());
				shells[i].getDefaultButton().notifyListeners(SWT.Selection, new Event());
			}
		}
	}

	private static Control find(Control c, Class type) {
		// Depth-first search that returns the first control of the type, the control itself
		// included, or null if none.
		if (type.isInstance(c)) {
			return c;
		}
		if (c instanceof Composite) {
			Control[] children = ((Composite) c).getChildren();
			for (int i = 0; i < children.length; i++) {
				Control found = find(children[i], type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
