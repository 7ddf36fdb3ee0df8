/*
 * Checks that LocationUtils converts a 1-based line, column and token length to a zero-based
 * document position and back, returns null for either kind outside the document, and orders two
 * locations with occursBefore.
 */
package kenya.eclipse.multieditor.kenya.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import kenya.sourceCodeInformation.interfaces.ISourceCodeLocation;
import kenya.sourceCodeInformation.util.SourceCodeLocation;

import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.Position;
import org.junit.Test;

public class LocationUtilsTest {

	@Test
	public void convertsLocationsAndPositions() throws Exception {
		IDocument doc = new Document("void main() {\n\tx = 1;\n}\n");
		// an error's location (1-based line and column) to the annotation's position, and back
		assertEquals(new Position(15, 1), LocationUtils.convert(new SourceCodeLocation(2, 2, 1), doc));
		ISourceCodeLocation loc = LocationUtils.convert(new Position(15, 1), doc);
		assertEquals("2:2:1", loc.getLineNumber() + ":" + loc.getColumnNumber() + ":" + loc.getTokenLength());
		// outside the document
		assertNull(LocationUtils.convert(new SourceCodeLocation(6, 1, 1), doc));
		assertNull(LocationUtils.convert(new Position(99, 1), doc));

		assertTrue(LocationUtils.occursBefore(new SourceCodeLocation(1, 9, 1), new SourceCodeLocation(2, 1, 1)));
		assertTrue(LocationUtils.occursBefore(new SourceCodeLocation(2, 1, 1), new SourceCodeLocation(2, 3, 1)));
		// Same line and column: not before, whatever the token lengths.
		assertFalse(LocationUtils.occursBefore(new SourceCodeLocation(2, 3, 1), new SourceCodeLocation(2, 3, 5)));
		assertFalse(LocationUtils.occursBefore(new SourceCodeLocation(3, 1, 1), new SourceCodeLocation(2, 9, 1)));
	}
}
