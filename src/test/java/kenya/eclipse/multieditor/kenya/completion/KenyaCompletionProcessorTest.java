/*
 * Tests the Kenya editor's content assist on a fixed program opened in an editor. Each check types
 * text on the empty line of main and asks the processor from the source viewer configuration for
 * proposals or parameter hints at the end of that text. It then removes the text again, so the
 * next check finds the same empty line. The project is made once for the class, an editor is
 * opened on a freshly written file before each test, and all editors are closed after it.
 */
package kenya.eclipse.multieditor.kenya.completion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import kenya.eclipse.multieditor.kenya.KenyaEditor;
import kenya.eclipse.multieditor.kenya.KenyaSourceViewerConfiguration;
import kenya.eclipse.tests.TestUtil;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class KenyaCompletionProcessorTest {

	/**
	 * The program has a constant, two classes (Line holds a Point), an enum, a function and locals
	 * in main. The local `later` is declared after the empty "\t\n" line, so it is out of scope
	 * where the tests type.
	 */
	private static final String CODE = "const int MAX = 10;\nclass Point { int x; int y; }\nclass Line { Point a; }\n"
			+ "enum Colour { RED, GREEN, BLUE }\nint twice(int n) {\n\treturn n * 2;\n}\nvoid main() {\n\tint count = 1;\n"
			+ "\tint[] arr = new int[3];\n\tPoint p;\n\tLine l;\n\tColour c = Colour.RED;\n\t\n\tint later = 2;\n}\n";

	/** where the tests type: the empty line of main */
	private static final int EMPTY_LINE_OFFSET = CODE.indexOf("\t\n") + 1;

	/**
	 * Static because it is made once in createProject and shared by every test of the class.
	 */
	private static IProject fProject;

	private KenyaEditor fEditor;

	private IDocument fDoc;

	/**
	 * Asks for proposals in the default content type, which is where the code of main lies.
	 */
	private IContentAssistProcessor fProcessor;

	@BeforeClass
	public static void createProject() throws Exception {
		fProject = TestUtil.createProject("completionTest");
	}

	@Before
	public void openEditor() throws Exception {
		fEditor = TestUtil.openKenyaEditor(TestUtil.createFile(fProject, "Assist.k", CODE));
		fDoc = fEditor.getViewer().getDocument();
		// the processor, as the viewer's content assistant has it
		fProcessor = new KenyaSourceViewerConfiguration().getContentAssistant(fEditor.getViewer())
				.getContentAssistProcessor(IDocument.DEFAULT_CONTENT_TYPE);
	}

	@After
	public void closeEditors() {
		TestUtil.closeEditors();
	}

	@Test
	public void proposesNamesMembersAndParameterHints() throws Exception {
		// With nothing typed, every name in scope is offered, shown as name, two spaces and type.
		List all = proposals("");
		assertTrue(all.toString(), all.contains("count  int"));
		assertTrue(all.toString(), all.contains("arr  int[]"));
		assertTrue(all.toString(), all.contains("MAX  int"));
		assertTrue(all.toString(), all.contains("print(Anything x)  void"));
		assertTrue(all.toString(), all.contains("twice ( int n )  int"));
		// After a dot only the members of the variable's type are offered, each followed by the
		// type that declares it.
		assertEquals("[x  int - Point, y  int - Point]", proposals("p.").toString());
		assertEquals("[BLUE  Colour - Colour, GREEN  Colour - Colour, RED  Colour - Colour]",
				proposals("c.").toString());
		assertEquals("[length  int]", proposals("arr.").toString());
		assertEquals("[int n]", hints("twice("));
		assertEquals("[Anything x]", hints("x = println("));
	}

	@Test
	public void prefixesAndScopes() throws Exception {
		List all = proposals("");
		// `later` is declared below the cursor and `n` is twice's parameter, so neither is in
		// scope inside main.
		assertFalse(all.toString(), all.contains("later  int"));
		assertFalse(all.toString(), all.contains("n  int"));
		// The only proposal completes the prefix "co" to count; the returned line keeps the tab
		// that precedes the typed text.
		assertEquals("\tb = !count", apply("b = !co"));
		assertEquals("\tc.GREEN", apply("c.GR"));
		// An element of an int array is an int, which has no members, so nothing is offered.
		assertEquals("[]", proposals("arr[0].").toString());
		// A function proposal inserts its name with empty parentheses.
		assertEquals("\tx = twice()", apply("x = tw"));
	}

	/** The members of a chain's last field; parameter hints in a file that has never compiled. */
	@Test
	public void chainsAndUncompiledFiles() throws Exception {
		// "l.a." is typed in front of this text, so the chain is completed with more code after
		// the cursor on the same line.
		fDoc.replace(EMPTY_LINE_OFFSET, 0, "x = 1;");
		assertEquals("[x  int - Point, y  int - Point]", proposals("l.a.").toString());
		// Replacing "= 2;" with "= ;" gives a file that does not parse. From here on the helpers
		// use this editor and its document.
		fEditor = TestUtil.openKenyaEditor(TestUtil.createFile(fProject, "Broken.k", CODE.replace("= 2;", "= ;")));
		fDoc = fEditor.getViewer().getDocument();
		assertEquals("[Anything x]", hints("x = println("));
	}

	/** Types the text on the empty line and returns the display strings of the proposals. */
	private List proposals(String typed) throws Exception {
		ICompletionProposal[] ps = compute(typed);
		List l = new ArrayList();
		for (int i = 0; i < ps.length; i++) {
			l.add(ps[i].getDisplayString());
		}
		// Removes the typed text so the document again has the empty line at EMPTY_LINE_OFFSET.
		fDoc.replace(EMPTY_LINE_OFFSET, typed.length(), "");
		return l;
	}

	/** Types the text, applies the only proposal and returns the line. */
	private String apply(String typed) throws Exception {
		ICompletionProposal[] ps = compute(typed);
		// Applying only makes sense with exactly one proposal; the typed text is the failure
		// message.
		assertEquals(typed, 1, ps.length);
		ps[0].apply(fDoc);
		int l = fDoc.getLineOfOffset(EMPTY_LINE_OFFSET);
		// getLineLength counts the "\n", hence the -1.
		String line = fDoc.get(fDoc.getLineOffset(l), fDoc.getLineLength(l) - 1);
		// The line's first character, the tab, lies before EMPTY_LINE_OFFSET, so only length - 1
		// characters are removed. For "\tc.GREEN" that is 7 characters, "c.GREEN".
		fDoc.replace(EMPTY_LINE_OFFSET, line.length() - 1, "");
		return line;
	}

	private ICompletionProposal[] compute(String typed) throws Exception {
		fDoc.replace(EMPTY_LINE_OFFSET, 0, typed);
		// The offset is the caret just after the typed text.
		return fProcessor.computeCompletionProposals(fEditor.getViewer(), EMPTY_LINE_OFFSET + typed.length());
	}

	private String hints(String typed) throws Exception {
		fDoc.replace(EMPTY_LINE_OFFSET, 0, typed);
		IContextInformation[] infos = fProcessor.computeContextInformation(fEditor.getViewer(), EMPTY_LINE_OFFSET + typed.length());
		// The typed text is removed before the results are read; the information objects are
		// already computed.
		fDoc.replace(EMPTY_LINE_OFFSET, typed.length(), "");
		List l = new ArrayList();
		for (int i = 0; i < infos.length; i++) {
			l.add(infos[i].getInformationDisplayString());
		}
		return l.toString();
	}
}
