package kenya.eclipse.multieditor.kenya.util;

import kenya.sourceCodeInformation.interfaces.ISourceCodeLocation;
import kenya.sourceCodeInformation.util.SourceCodeLocation;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.Position;

/**
 * Converts between source code locations (1-based line and column, and a length) and document
 * positions (offset and length). Both directions round-trip with the same document.
 */
public class LocationUtils {

	protected LocationUtils() {

	}

	/**
	 * Converts a location to a position in the document.
	 * 
	 * @param loc
	 *            the location
	 * @param doc
	 *            the document
	 * @return the position, or null if the document has no such line
	 */
	public static Position convert(ISourceCodeLocation loc, IDocument doc) {
		try {
			int offset = doc.getLineOffset(loc.getLineNumber() - 1) + loc.getColumnNumber() - 1;
			return new Position(offset, loc.getTokenLength());
		} catch (BadLocationException e) {
			return null;
		}
	}

	/**
	 * Converts a position in the document to a location.
	 * 
	 * @param pos
	 *            the position
	 * @param doc
	 *            the document
	 * @return the location, or null if the offset is outside the document
	 */
	public static ISourceCodeLocation convert(Position pos, IDocument doc) {
		try {
			return convert(pos.getOffset(), pos.getLength(), doc);
		} catch (BadLocationException e) {
			return null;
		}
	}

	/**
	 * Converts an offset and a length in the document to a location.
	 * 
	 * @param offset
	 *            the offset
	 * @param length
	 *            the length
	 * @param doc
	 *            the document
	 * @return the location
	 * @throws BadLocationException
	 *             if the offset is outside the document
	 */
	public static ISourceCodeLocation convert(int offset, int length, IDocument doc)
			throws BadLocationException {
		int line = doc.getLineOfOffset(offset);
		return new SourceCodeLocation(line + 1, offset - doc.getLineOffset(line) + 1, length);
	}

	/**
	 * Returns whether a location starts before another one.
	 * 
	 * @param a
	 *            a location
	 * @param b
	 *            another location
	 * @return true if a starts on an earlier line than b, or on the same line in an earlier
	 *         column
	 */
	public static boolean occursBefore(ISourceCodeLocation a, ISourceCodeLocation b) {
		return a.getLineNumber() < b.getLineNumber()
				|| (a.getLineNumber() == b.getLineNumber() && a.getColumnNumber() < b
						.getColumnNumber());
	}
}
