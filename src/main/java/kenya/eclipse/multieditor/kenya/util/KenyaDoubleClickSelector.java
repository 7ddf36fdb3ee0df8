package kenya.eclipse.multieditor.kenya.util;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextDoubleClickStrategy;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Region;

/**
 * Selects the word (a name or a number) that is double-clicked.
 */
public class KenyaDoubleClickSelector implements ITextDoubleClickStrategy {

	public void doubleClicked(ITextViewer viewer) {
		int offset = viewer.getSelectedRange().x;
		if (offset < 0) {
			return;
		}
		IRegion word = findWord(viewer.getDocument(), offset);
		viewer.setSelectedRange(word.getOffset(), word.getLength());
	}

	/**
	 * Returns the word around an offset: the letters, digits, '_' and '$' before
	 * and after it; empty (at the offset) if there are none.
	 */
	public static IRegion findWord(IDocument doc, int offset) {
		int start = offset;
		int end = offset;
		try {
			while (start > 0 && Character.isJavaIdentifierPart(doc.getChar(start - 1))) {
				start--;
			}
			while (end < doc.getLength() && Character.isJavaIdentifierPart(doc.getChar(end))) {
				end++;
			}
		} catch (BadLocationException e) {
			// the offset lies outside the document: the word is empty
		}
		return new Region(start, end - start);
	}
}
