package kenya.eclipse.ast;

import kenya.sourceCodeInformation.interfaces.ISourceCodeLocation;
import kenya.sourceCodeInformation.util.SourceCodeLocation;

import minijava.analysis.DepthFirstAdapter;
import minijava.node.Node;
import minijava.node.Token;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;

/**
 * Computes the full source span of a node, token or production: from the start of its first token
 * to the end of its last token. Tokens without a position (line 0, e.g. those of nodes made with
 * <code>new</code>) are left out.
 */
public class AdvancedPositionFinder extends DepthFirstAdapter {

	/** The first token with a position, null until one is visited. */
	private Token fFirst;

	/** The last token with a position visited so far. */
	private Token fLast;

	/**
	 * Characters from the start of fFirst to the end of fLast, counting one line delimiter per
	 * line change and nothing after the last token of a line.
	 */
	private int fLength;

	protected AdvancedPositionFinder() {

	}

	/**
	 * Returns the location of the node: the line and column of its first token, and the number of
	 * characters up to the end of its last token. With a document the length is measured in it;
	 * without one (or if the document does not hold those lines) it is computed from the tokens'
	 * lines and texts.
	 * 
	 * @param node
	 *            the node
	 * @param doc
	 *            the document of the source, may be null
	 * @return the location, or null if no token of the node has a position
	 */
	public static ISourceCodeLocation getFullLocation(Node node, IDocument doc) {
		AdvancedPositionFinder finder = new AdvancedPositionFinder();
		node.apply(finder);
		Token first = finder.fFirst;
		if (first == null) {
			return null;
		}
		int length = finder.fLength;
		if (doc != null) {
			Token last = finder.fLast;
			try {
				int start = doc.getLineOffset(first.getLine() - 1) + first.getPos() - 1;
				int end = doc.getLineOffset(last.getLine() - 1) + last.getPos() - 1
						+ last.getText().length();
				length = end - start;
			} catch (BadLocationException e) {
				// the length computed from the tokens stays
			}
		}
		return new SourceCodeLocation(first.getLine(), first.getPos(), length);
	}

	/** Only tokens arrive here. */
	public void defaultCase(Node node) {
		if (!(node instanceof Token) || ((Token) node).getLine() <= 0) {
			return;
		}
		Token t = (Token) node;
		int len = t.getText().length();
		if (fFirst == null) {
			fFirst = t;
			fLength = len;
		} else if (t.getLine() == fLast.getLine()) {
			fLength += t.getPos() - (fLast.getPos() + fLast.getText().length()) + len;
		} else {
			fLength += t.getLine() - fLast.getLine() + t.getPos() - 1 + len;
		}
		fLast = t;
	}
}
