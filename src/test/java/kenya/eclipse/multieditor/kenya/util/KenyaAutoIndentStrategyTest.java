package kenya.eclipse.multieditor.kenya.util;

import static org.junit.Assert.assertEquals;

import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.DocumentCommand;
import org.eclipse.jface.text.IDocument;
import org.junit.Test;

public class KenyaAutoIndentStrategyTest {

	@Test
	public void indentsNewLinesAndClosingBraces() throws Exception {
		assertEquals("    if (a) {\n    \t", type("    if (a) {", "\n"));
		assertEquals("\tx = 1;\n\t", type("\tx = 1;", "\n"));
		// a closing brace goes back one level, a tab or up to four spaces
		assertEquals("\t}", type("\t\t", "}"));
		assertEquals("  }", type("      ", "}"));
		assertEquals("\tx }", type("\tx ", "}"));

		// correcting the indentation of a line goes by the nearest non-blank line above
		IDocument d = new Document("f() {\n\n        x = 1;\n   }\n");
		KenyaAutoIndentStrategy.indentLine(d, 2);
		KenyaAutoIndentStrategy.indentLine(d, 3);
		assertEquals("f() {\n\n\tx = 1;\n}\n", d.get());
	}

	/** The text after the typed text was inserted at its end, as the editor does. */
	private static String type(String text, String typed) {
		DocumentCommand c = new DocumentCommand() {
		};
		c.doit = true;
		c.offset = text.length();
		c.length = 0;
		c.text = typed;
		c.caretOffset = -1;
		new KenyaAutoIndentStrategy().customizeDocumentCommand(new Document(text), c);
		return text.substring(0, c.offset) + c.text + text.substring(c.offset + c.length);
	}
}
