package kenya.eclipse.multieditor.kenya.refactoring;

import java.util.Iterator;
import java.util.Map;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;

/**
 * One change of a document's text: an insertion, a replacement or a deletion. The text may hold
 * placeholders <code>${name}</code>, filled in when the operation is performed.
 */
public class DocumentTextOperation {

	private final int fOffset;

	private final int fLength;

	private final String fText;

	private DocumentTextOperation(int offset, int length, String text) {
		fOffset = offset;
		fLength = length;
		fText = text;
	}

	/**
	 * Inserts a text.
	 */
	public static DocumentTextOperation newTextInsertion(int offset, String text) {
		return new DocumentTextOperation(offset, 0, text);
	}

	/**
	 * Replaces the text of the given range.
	 */
	public static DocumentTextOperation newTextReplacement(int offset, int length, String text) {
		return new DocumentTextOperation(offset, length, text);
	}

	/**
	 * Deletes the text of the given range.
	 */
	public static DocumentTextOperation newTextDeletion(int offset, int length) {
		return new DocumentTextOperation(offset, length, "");
	}

	/**
	 * @return the offset of the change
	 */
	public int getOffset() {
		return fOffset;
	}

	/**
	 * Changes the document.
	 * 
	 * @param doc
	 *            the document
	 * @param values
	 *            the value (String) of each placeholder name
	 * @throws BadLocationException
	 *             if the range is not in the document
	 */
	void perform(IDocument doc, Map values) throws BadLocationException {
		String text = fText;
		for (Iterator it = values.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			text = text.replace("${" + e.getKey() + "}", (String) e.getValue());
		}
		doc.replace(fOffset, fLength, text);
	}
}
