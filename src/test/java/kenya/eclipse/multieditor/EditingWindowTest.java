/*
 * Opens Kenya files from one shared project in the multi-page editor and drives its Kenya text
 * page and generated Java page through the widget and the document, checking syntax colours, error
 * annotations read through the ruler hover, auto-indent, double-click selection, tab width and the
 * Java translation. Annotations and translations change some time after an edit returns, so each
 * such check polls with TestUtil.waitUntil. The project is made once for the class, and editors
 * are closed after each test.
 */
package kenya.eclipse.multieditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Method;

import kenya.eclipse.KenyaConstants;
import kenya.eclipse.KenyaPlugin;
import kenya.eclipse.multieditor.kenya.KenyaAnnotationHover;
import kenya.eclipse.multieditor.kenya.KenyaEditor;
import kenya.eclipse.multieditor.util.DefaultSyntaxColorProvider;
import kenya.eclipse.tests.TestUtil;
import kenya.sourceCodeInformation.interfaces.ISourceCodeError;

import mediator.IJavaCode;
import mediator.subscription.MediationService;
import mediator.subscription.MediatorInput;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.part.MultiPageEditorPart;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class EditingWindowTest {

	private static final String CODE = "/* block\n   comment */\nconst int MAX = 10;\nvoid main() {\n"
			+ "\t// line comment\n\tString my_s1 = \"text\";\n\tboolean b = true;\n\twhile (b) {\n\t\tb = false;\n\t}\n}\n";

	private static IProject fProject;

	@BeforeClass
	public static void createProject() throws Exception {
		fProject = TestUtil.createProject("editingWindowTest");
	}

	@After
	public void closeEditors() {
		TestUtil.closeEditors();
	}

	@Test
	public void kenyaPageColoursChecksIndentsAndSelects() throws Exception {
		IEditorPart part = TestUtil.openEditor(TestUtil.createFile(fProject, "Hello.k", CODE));
		assertEquals(KenyaConstants.K_EDITOR_ID, part.getSite().getId());
		final KenyaEditor k = part.getAdapter(KenyaEditor.class);
		assertSame(k, part.getAdapter(ITextEditor.class));
		final IDocument doc = k.getViewer().getDocument();
		StyledText w = k.getViewer().getTextWidget();

		assertStyle(w, "while", DefaultSyntaxColorProvider.KEYWORD, SWT.BOLD);
		assertStyle(w, "boolean", DefaultSyntaxColorProvider.TYPE, SWT.BOLD);
		assertStyle(w, "true", DefaultSyntaxColorProvider.CONSTANT, SWT.BOLD);
		assertStyle(w, "\"text\"", DefaultSyntaxColorProvider.STRING, SWT.NORMAL);
		assertStyle(w, "// line", DefaultSyntaxColorProvider.SINGLE_LINE_COMMENT, SWT.NORMAL);
		assertStyle(w, "comment */", DefaultSyntaxColorProvider.MULTI_LINE_COMMENT, SWT.NORMAL);
		assertStyle(w, "my_s1", DefaultSyntaxColorProvider.DEFAULT, SWT.NORMAL);

		// a syntax error shows as an annotation with the compiler's message, and goes when mended
		final KenyaAnnotationHover hover = new KenyaAnnotationHover(KenyaAnnotationHover.VERTICAL_RULER_HOVER);
		assertNull(hover.getHoverInfo(k.getViewer(), 8));
		doc.replace(CODE.indexOf("false"), 5, "");
		TestUtil.waitUntil("error annotation", 10000, () -> hover.getHoverInfo(k.getViewer(), 8) != null);
		String message = ((ISourceCodeError) k.getKenyaCodeManager().getLastCheckedCode().getErrors().get(0)).getMessage();
		assertEquals(message, hover.getHoverInfo(k.getViewer(), 8));
		doc.replace(CODE.indexOf("false"), 0, "false");
		TestUtil.waitUntil("no error annotation", 10000, () -> hover.getHoverInfo(k.getViewer(), 8) == null);

		// auto-indent: one level more after '{', one less for a '}' that starts its line
		int end = CODE.indexOf("while (b) {") + "while (b) {".length();
		w.setSelection(end);
		w.insert(w.getLineDelimiter());
		assertEquals("\twhile (b) {\n\t\t\n", doc.get(doc.getLineOffset(7), doc.getLineLength(7) + doc.getLineLength(8)));
		// Offset + 2 is after those two tabs, so typing } there must bring the line back to the
		// while's single tab.
		w.setSelection(doc.getLineOffset(8) + 2);
		w.insert("}");
		assertEquals("\t}\n", doc.get(doc.getLineOffset(8), doc.getLineLength(8)));

		// a double click selects the whole name, and the tab width is the preference's
		int offset = doc.get().indexOf("my_s1") + 3;
		// The offset falls between my_ and s1, so the double click must take the underscore and
		// the digit as part of one name.
		Point p = w.getLocationAtOffset(offset);
		click(w, p, 1);
		click(w, p, 2);
		assertEquals("my_s1", w.getSelectionText());
		int tabs = KenyaPlugin.getDefault().getPreferenceStore().getInt("tabWidth");
		assertTrue(tabs > 0);
		assertEquals(tabs, w.getTabs());
	}

	/** The errors marked go with the editor, though the builder keeps the file's annotation model. */
	@Test
	public void errorAnnotationsEndWithTheEditor() throws Exception {
		IFile f = TestUtil.createFile(TestUtil.createKenyaProject("annotationsTest"), "Broken.k", "void main() {\n\tint x = 1\n}\n");
		// The build finishes first, so the builder's work on the file is done before the editor
		// attaches to it.
		TestUtil.waitForBuild();
		final KenyaAnnotationHover hover = new KenyaAnnotationHover(KenyaAnnotationHover.VERTICAL_RULER_HOVER);
		final KenyaEditor k = TestUtil.openKenyaEditor(f);
		TestUtil.waitUntil("error annotation", 10000, () -> hover.getHoverInfo(k.getViewer(), 2) != null);
		TestUtil.closeEditors();
		final KenyaEditor reopened = TestUtil.openKenyaEditor(f);
		IDocument doc = reopened.getViewer().getDocument();
		doc.replace(doc.get().indexOf("1\n") + 1, 0, ";");
		TestUtil.waitUntil("no error annotation", 10000, () -> hover.getHoverInfo(reopened.getViewer(), 2) == null);
	}

	@Test
	public void generatedJavaPageFollowsTheKenyaText() throws Exception {
		IEditorPart part = TestUtil.openEditor(TestUtil.createFile(fProject, "Gen.k",
				"void main() {\n\tprintln(\"hi\");\n}\n"));
		final IDocument doc = part.getAdapter(KenyaEditor.class).getViewer().getDocument();
		// getEditor(int) is protected in MultiPageEditorPart, so it is reached by reflection; page
		// 1 is the generated Java page.
		Method getEditor = MultiPageEditorPart.class.getDeclaredMethod("getEditor", new Class[] { int.class });
		getEditor.setAccessible(true);
		final ITextEditor java = (ITextEditor) getEditor.invoke(part, new Object[] { Integer.valueOf(1) });
		TestUtil.waitUntil("translation", 10000, () -> javaText(java).equals(translation(doc.get())));
		assertTrue(javaText(java).startsWith("public class Gen {"));

		doc.replace(doc.getLength(), 0, "int twice(int n) {\n\treturn n * 2;\n}\n");
		TestUtil.waitUntil("refreshed translation", 10000, () -> javaText(java).equals(translation(doc.get())));
		assertTrue(javaText(java).contains("twice"));

		// The text ends with }\n, so length - 2 puts x before twice's closing brace, a syntax
		// error; length - 3 then points at that x, and deleting one character restores the text.
		doc.replace(doc.getLength() - 2, 0, "x");
		TestUtil.waitUntil("errors", 10000,
				() -> javaText(java).equals("Kenya code contains errors, can not translate to Java."));
		doc.replace(doc.getLength() - 3, 1, "");
		TestUtil.waitUntil("translation again", 10000, () -> javaText(java).equals(translation(doc.get())));
	}

	/** The compiler's Java translation of the Kenya text, as class Gen. */
	private static String translation(final String text) throws Exception {
		// Checks the text, translates the checked code, and copies class Gen character by
		// character until read returns -1, so the result matches what the Java page is expected to
		// show.
		IJavaCode code = MediationService.getInstance().translate(MediationService.getInstance().check(new MediatorInput() {
			public Reader getReader() {
				return new StringReader(text);
			}
		}));
		StringWriter w = new StringWriter();
		Reader r = code.getCode("Gen");
		for (int c = r.read(); c >= 0; c = r.read()) {
			w.write(c);
		}
		return w.toString();
	}

	private static String javaText(ITextEditor java) {
		return java.getDocumentProvider().getDocument(java.getEditorInput()).get();
	}

	private static void assertStyle(StyledText w, String text, RGB colour, int fontStyle) {
		// A missing range or foreground counts as black, and a missing range as SWT.NORMAL, so an
		// unstyled token can be checked like a styled one.
		StyleRange r = w.getStyleRangeAtOffset(w.getText().indexOf(text) + 1);
		String what = text + ": " + r;
		assertEquals(what, colour, r == null || r.foreground == null ? new RGB(0, 0, 0) : r.foreground.getRGB());
		assertEquals(what, fontStyle, r == null ? SWT.NORMAL : r.fontStyle);
	}

	/** A mouse click of the given count (2 = double click) at the point of the widget. */
	private static void click(StyledText w, Point p, int count) {
		// Button 1 at one pixel right of and below the character's top-left corner lands inside
		// it; the down and up events go straight to the widget's listeners.
		Event e = new Event();
		e.button = 1;
		e.count = count;
		e.x = p.x + 1;
		e.y = p.y + 1;
		w.notifyListeners(SWT.MouseDown, e);
		w.notifyListeners(SWT.MouseUp, e);
	}
}
