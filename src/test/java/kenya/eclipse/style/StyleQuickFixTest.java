/*
 * Builds files in a fresh Kenya project, opens them in an editor, and runs the quick fixes the IDE
 * marker help registry offers for the style markers. It then reads the document that the document
 * provider holds for the file to see the edits. The rename fix opens an input dialog, answered by
 * a UI timer that waits for the dialog's shell, types texts into it, notes whether OK is enabled
 * and presses a button.
 */
package kenya.eclipse.style;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import kenya.eclipse.tests.TestUtil;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IMarkerResolution;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.DocumentProviderRegistry;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The quick fixes of the style markers, as the Problems view gets and runs them. */
public class StyleQuickFixTest {

	private IProject fProject;

	@Before
	public void setUp() throws Exception {
		fProject = TestUtil.createKenyaProject("styleFixes");
	}

	@After
	public void tearDown() throws Exception {
		// Editors are closed before the project they show is deleted.
		TestUtil.closeEditors();
		fProject.delete(true, true, null);
	}

	@Test
	public void quickFixesEditTheOpenDocument() throws Exception {
		// The file has two cases without break, an if-return-else-return, a boolean expression
		// with true and an if with an empty if part.
		IFile f = TestUtil.createFile(fProject, "fixes.k", "int pick(int x) {\n\tswitch (x) {\n"
				+ "\t\tcase 1: {\n\t\t\tx = 3;\n\t\t}\n\t\tcase 2: {\n\t\t\tx = 4;\n\t\t}\n"
				+ "\t\tdefault: {\n\t\t\tx = 5;\n\t\t\tbreak;\n\t\t}\n\t}\n\treturn x;\n}\n\n"
				+ "boolean gt(int a, int b) {\n\tif (a > b) {\n\t\treturn true;\n\t} else {\n\t\treturn false;\n\t}\n}\n\n"
				+ "void main() {\n\tboolean b = true;\n\tboolean c = b && true;\n"
				+ "\tif (b) {\n\t} else {\n\t\tc = false;\n\t}\n}\n");
		TestUtil.waitForBuild();
		// Open so the fixes edit the editor's document, which leaves the editor dirty.
		IEditorPart editor = TestUtil.openEditor(f);
		// from the end of the text up, so each fix finds the text it was made for
		fix(f, "The 'if' part", "replace with else block contents and negate condition");
		fix(f, "The boolean expression", "replace with b");
		fix(f, "This 'if' statement", "replace with return a > b;");
		// The markers are sorted by offset, so cases[0] is case 1 and cases[1] is case 2. The
		// later one is fixed first, as above.
		IMarker[] cases = StyleCheckingTest.markers(f, "This case does not have a break;");
		assertEquals(2, cases.length);
		assertTrue(IDE.getMarkerHelpRegistry().hasResolutions(cases[1]));
		IMarkerResolution[] rs = IDE.getMarkerHelpRegistry().getResolutions(cases[1]);
		assertEquals("Create break statement", rs[0].getLabel());
		assertEquals("Create fall-through comment", rs[1].getLabel());
		rs[1].run(cases[1]);
		// The first resolution, "Create break statement", gives case 1 its break.
		IDE.getMarkerHelpRegistry().getResolutions(cases[0])[0].run(cases[0]);

		assertEquals("int pick(int x) {\n\tswitch (x) {\n"
				+ "\t\tcase 1: {\n\t\t\tx = 3;\n\t\t\tbreak;\n\t\t}\n\t\tcase 2: {\n\t\t\tx = 4;\n\t\t\t//fall through\n\t\t}\n"
				+ "\t\tdefault: {\n\t\t\tx = 5;\n\t\t\tbreak;\n\t\t}\n\t}\n\treturn x;\n}\n\n"
				+ "boolean gt(int a, int b) {\n\treturn a > b;\n}\n\n"
				+ "void main() {\n\tboolean b = true;\n\tboolean c = b;\n"
				+ "\tif (! b) {\n\t\tc = false;\n\t}\n}\n", text(f));
		assertTrue("the open editor shows the change", editor.isDirty());
	}

	@Test
	public void renameOfShadowingVariableAsksForNameAndRenamesEveryOccurrence() throws Exception {
		String text = "const int MAX = 10;\n\nint f(int MAX) {\n\tint y = MAX * MAX;\n\treturn y + MAX;\n}\n\n"
				+ "int g() {\n\treturn MAX;\n}\n";
		IFile f = TestUtil.createFile(fProject, "shadow.k", text);
		TestUtil.waitForBuild();
		// The marker is on the parameter MAX of f; g's use of the constant is not part of it.
		IMarker m = StyleCheckingTest.markers(f, "This local variable is 'shadowing'")[0];
		IMarkerResolution[] rs = IDE.getMarkerHelpRegistry().getResolutions(m);
		assertEquals(1, rs.length);
		assertEquals("rename local variable", rs[0].getLabel());

		// One entry per typed text: whether OK was enabled just after it was typed.
		boolean[] okEnabled = new boolean[2];
		// "2x" is not an identifier and "limit" is; Cancel then leaves the text unchanged.
		answerInputDialog(new String[] { "2x", "limit" }, okEnabled, IDialogConstants.CANCEL_ID);
		rs[0].run(m);
		assertEquals(text, text(f));
		assertEquals("no identifier, no OK", false, okEnabled[0]);
		assertEquals(true, okEnabled[1]);

		// Only okEnabled[0] is written this time.
		answerInputDialog(new String[] { "limit" }, okEnabled, IDialogConstants.OK_ID);
		rs[0].run(m);
		// Every occurrence of the parameter in f is renamed; the constant and g keep MAX.
		assertEquals("const int MAX = 10;\n\nint f(int limit) {\n\tint y = limit * limit;\n\treturn y + limit;\n}\n\n"
				+ "int g() {\n\treturn MAX;\n}\n", text(f));
	}

	/** Runs the only quick fix of the only marker whose message starts with the prefix. */
	private static void fix(IFile f, String prefix, String label) throws Exception {
		IMarker[] ms = StyleCheckingTest.markers(f, prefix);
		// The prefix is the failure message, so a wrong count names the check.
		assertEquals(prefix, 1, ms.length);
		IMarkerResolution[] rs = IDE.getMarkerHelpRegistry().getResolutions(ms[0]);
		assertEquals(1, rs.length);
		assertEquals(label, rs[0].getLabel());
		rs[0].run(ms[0]);
	}

	/** The text of the file's document, which the quick fixes edit. */
	private static String text(IFile f) {
		FileEditorInput input = new FileEditorInput(f);
		// Read from the document provider, not from the file on disk, because the fixes change the
		// document and nothing is saved.
		return DocumentProviderRegistry.getDefault().getDocumentProvider(input).getDocument(input).get();
	}

	/**
	 * Answers the next input dialog once it is open: types each text in turn into it, noting
	 * whether OK is enabled then, and presses the button.
	 */
	private static void answerInputDialog(final String[] texts, final boolean[] okEnabled, final int button) {
		// getCurrent only gives a display on the UI thread, so this must be called there. The
		// timer fires while the quick fix blocks in the dialog's event loop.
		final Display d = Display.getCurrent();
		d.timerExec(100, new Runnable() {
			public void run() {
				Shell[] shells = d.getShells();
				for (int i = 0; i < shells.length; i++) {
					// The dialog is told apart from other shells by being visible with the title
					// "Kenya".
					if (shells[i].isVisible() && "Kenya".equals(shells[i].getText())) {
						Text t = (Text) find(shells[i], Text.class, null);
						for (int j = 0; j < texts.length; j++) {
							// Setting the text lets the dialog validate it before OK's state is
							// read.
							t.setText(texts[j]);
							// The OK button is found by its data, which JFace dialogs set to the
							// button's id.
							okEnabled[j] = find(shells[i], Button.class, Integer.valueOf(IDialogConstants.OK_ID)).isEnabled();
						}
						// A selection event is sent to the button, as a click would do.
						find(shells[i], Button.class, Integer.valueOf(button)).notifyListeners(SWT.Selection, new Event());
						return;
					}
				}
				// The dialog is not open yet, so this looks again after another 100 ms.
				d.timerExec(100, this);
			}
		});
	}

	/** The first control of the type (and with the data, if not null) in the tree of c. */
	private static Control find(Control c, Class type, Object data) {
		if (type.isInstance(c) && (data == null || data.equals(c.getData()))) {
			return c;
		}
		// The search is depth-first: c itself, then each child's subtree in order; a non-composite
		// has no children.
		Control[] children = c instanceof Composite ? ((Composite) c).getChildren() : new Control[0];
		for (int i = 0; i < children.length; i++) {
			Control found = find(children[i], type, data);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
