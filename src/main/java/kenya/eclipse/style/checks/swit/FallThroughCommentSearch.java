package kenya.eclipse.style.checks.swit;

import java.io.IOException;
import java.io.PushbackReader;
import java.io.StringReader;
import java.util.regex.Pattern;

import minijava.lexer.Lexer;
import minijava.lexer.LexerException;
import minijava.node.ABlock;
import minijava.node.ACasePossibleCase;
import minijava.node.ADefaultPossibleCase;
import minijava.node.EOF;
import minijava.node.PPossibleCase;
import minijava.node.TBlockComment;
import minijava.node.TComment;
import minijava.node.Token;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;

/**
 * Looks for a comment saying that a case falls through on purpose, e.g. <code>// fall through</code>.
 * Comments are not part of the tree, so the document text is searched.
 */
class FallThroughCommentSearch {

	private static final Pattern FALL_THROUGH = Pattern.compile("falls?\\W*through", Pattern.CASE_INSENSITIVE);

	private FallThroughCommentSearch() {
	}

	/**
	 * True if a fall-through comment stands between the case's label and the end of the line
	 * of its closing brace.
	 */
	static boolean containsFallThroughComment(PPossibleCase c, IDocument doc) {
		Token first;
		ABlock block;
		if (c instanceof ACasePossibleCase) {
			first = ((ACasePossibleCase) c).getCase();
			block = (ABlock) ((ACasePossibleCase) c).getBlock();
		} else {
			first = ((ADefaultPossibleCase) c).getDefault();
			block = (ABlock) ((ADefaultPossibleCase) c).getBlock();
		}
		Token last = block.getRBrace();
		try {
			// token lines and columns count from 1, the document's from 0
			int start = doc.getLineOffset(first.getLine() - 1) + first.getPos() - 1;
			IRegion lastLine = doc.getLineInformation(last.getLine() - 1);
			String text = doc.get(start, lastLine.getOffset() + lastLine.getLength() - start);
			// the lexer returns the comments the parser ignores
			Lexer lexer = new Lexer(new PushbackReader(new StringReader(text), 1024));
			for (Token t = lexer.next(); !(t instanceof EOF); t = lexer.next()) {
				if ((t instanceof TComment || t instanceof TBlockComment)
						&& FALL_THROUGH.matcher(t.getText()).find()) {
					return true;
				}
			}
		} catch (BadLocationException e) {
			// the document no longer holds the case
		} catch (LexerException e) {
			// text the lexer cannot read ends the search
		} catch (IOException e) {
			// cannot happen on a string
		}
		return false;
	}
}
