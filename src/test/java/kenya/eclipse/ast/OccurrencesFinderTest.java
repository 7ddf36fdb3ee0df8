/*
 * Tests occurrence marking end to end. The source is checked through MediationService, and the
 * word at a line and column is found as a double click would find it. OccurrencesFinder, given the
 * AST, the checked code, the document and that word's location, returns the identifiers to mark.
 * Each identifier is written as line:column, so whole lists compare as strings. When the selection
 * has no occurrences, the finder's message is returned instead.
 */
package kenya.eclipse.ast;

import static org.junit.Assert.assertEquals;

import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kenya.eclipse.multieditor.kenya.util.KenyaDoubleClickSelector;
import kenya.eclipse.multieditor.kenya.util.LocationUtils;

import mediator.ICheckedCode;
import mediator.subscription.MediationService;
import mediator.subscription.MediatorInput;

import minijava.node.TIdentifier;

import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.junit.Test;

/** The occurrences the Kenya editor marks: OccurrencesFinder on Resolver and NodeFinder. */
public class OccurrencesFinderTest {

	/**
	 * x is a field, a parameter and a local at once, so the test can show that names with the same
	 * spelling in different scopes stay apart.
	 */
	private static final String CODE = "const int N = 3;\nclass Point { int x; int y; }\nenum Colour { RED, GREEN }\n"
			+ "int twice(int x) {\n\treturn x * N;\n}\nvoid main() {\n\tint x = twice(N);\n\tPoint p;\n\tp.x = x;\n"
			+ "\tColour c = Colour.RED;\n\tif (c == Colour.RED) {\n\t\tprintln(p.x);\n\t}\n\tprintln(x);\n}\n";

	@Test
	public void findsTheOccurrencesOfEachKindOfName() throws Exception {
		// Lines and columns count from 1. The local x at 8:6 is found without the field at 2:19 or
		// the parameter at 4:15.
		assertEquals("local", "[8:6, 10:8, 15:10]", occurrences(8, 6));
		assertEquals("parameter", "[4:15, 5:9]", occurrences(5, 9));
		assertEquals("constant", "[1:11, 5:13, 8:16]", occurrences(8, 16));
		assertEquals("field", "[2:19, 10:4, 13:13]", occurrences(10, 4));
		assertEquals("class", "[2:7, 9:2]", occurrences(2, 7));
		assertEquals("first enum constant", "[3:15, 11:20, 12:18]", occurrences(12, 18));
		assertEquals("enum", "[3:6, 11:2, 11:13, 12:11]", occurrences(12, 11));
		assertEquals("function", "[4:5, 8:10]", occurrences(8, 10));
		assertEquals("built-in", "[13:3, 15:2]", occurrences(15, 2));
		// 1:15 is the digit 3 in the constant declaration, so the finder answers with a message
		// and not a list.
		assertEquals("number", "The selection is not a name.", occurrences(1, 15));
	}

	@Test
	public void findsEnumConstantsInTheirOwnEnumAndCallsWithCommasInAnArgument() throws Exception {
		String code = "enum Colour { RED, GREEN }\nenum Light { RED, AMBER }\nvoid say(String s) {\n\tsay(\"a, b\");\n}\n"
				+ "void main() {\n\tColour c = Colour.GREEN;\n\tc = Colour.RED;\n\tLight l = Light.RED;\n}\n";
		// Two enums both declare RED. Colour.RED at 8:13 matches only Colour's RED at 1:15, not
		// Light's at 2:14 or 9:18.
		assertEquals("second enum constant", "[1:20, 7:20]", occurrences(code, 7, 20));
		assertEquals("constant named like one of another enum", "[1:15, 8:13]", occurrences(code, 8, 13));
		// The comma inside the string argument does not stop the call at 4:2 from matching the
		// declaration of say at 3:6.
		assertEquals("call with a comma in its argument", "[3:6, 4:2]", occurrences(code, 4, 2));
	}

	private static String occurrences(int line, int column) throws Exception {
		return occurrences(CODE, line, column);
	}

	/**
	 * The occurrences (line:column) of the name at the line and column, found as the editor does,
	 * or why there are none.
	 */
	private static String occurrences(final String text, int line, int column) throws Exception {
		ICheckedCode code = MediationService.getInstance().check(new MediatorInput() {
			public Reader getReader() {
				return new StringReader(text);
			}
		});
		IDocument doc = new Document(text);
		IRegion word = KenyaDoubleClickSelector.findWord(doc, doc.getLineOffset(line - 1) + column - 1);
		OccurrencesFinder finder = new OccurrencesFinder();
		// convert turns the word's offset and length into the location that initialize expects; a
		// non-null result is the finder's reason for having no occurrences.
		String message = finder.initialize(SimpleASTProvider.getAST(code), code, doc,
				LocationUtils.convert(word.getOffset(), word.getLength(), doc));
		if (message != null) {
			return message;
		}
		List l = new ArrayList();
		for (Iterator it = finder.perform().iterator(); it.hasNext();) {
			TIdentifier id = (TIdentifier) it.next();
			// getPos counts columns from 1, like getLine, which matches the expected strings.
			l.add(id.getLine() + ":" + id.getPos());
		}
		return l.toString();
	}
}
