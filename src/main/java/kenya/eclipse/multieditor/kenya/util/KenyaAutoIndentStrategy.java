package kenya.eclipse.multieditor.kenya.util;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DocumentCommand;
import org.eclipse.jface.text.IAutoEditStrategy;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.TextUtilities;

/**
 * Indents Kenya code as it is typed: a new line keeps the indentation of the
 * line before it, one level more after a '{'; a '}' typed at the start of a
 * line goes back one level.
 */
public class KenyaAutoIndentStrategy implements IAutoEditStrategy {

	/** one level of indentation */
	private static final String INDENT = "\t";

	public void customizeDocumentCommand(IDocument d, DocumentCommand c) {
		try {
			if (c.length == 0 && c.text != null && TextUtilities.endsWith(d.getLegalLineDelimiters(), c.text) != -1) {
				indentAfterNewLine(d, c);
			} else if (c.length == 0 && "}".equals(c.text)) {
				indentClosingBrace(d, c);
			}
		} catch (BadLocationException e) {
			// the command is left as it is
		}
	}

	/** Adds to the new line the indentation of the current one, one level more after a '{'. */
	private void indentAfterNewLine(IDocument d, DocumentCommand c) throws BadLocationException {
		IRegion line = d.getLineInformationOfOffset(c.offset);
		String before = d.get(line.getOffset(), c.offset - line.getOffset());
		String indent = leadingWhitespace(before);
		if (before.trim().endsWith("{")) {
			indent += INDENT;
		}
		c.text += indent;
	}

	/** Takes one level of indentation away when the '}' is the first thing on its line. */
	private void indentClosingBrace(IDocument d, DocumentCommand c) throws BadLocationException {
		IRegion line = d.getLineInformationOfOffset(c.offset);
		String before = d.get(line.getOffset(), c.offset - line.getOffset());
		if (before.length() > 0 && before.trim().length() == 0) {
			c.offset = line.getOffset();
			c.length = before.length();
			c.text = outdent(before) + c.text;
		}
	}

	/**
	 * Indents a line like the nearest non-blank line above it: one level more
	 * if that line ends with '{', one level less if this line starts with '}'.
	 */
	public static void indentLine(IDocument d, int line) throws BadLocationException {
		String indent = "";
		for (int i = line - 1; i >= 0; i--) {
			String above = lineText(d, i);
			if (above.trim().length() > 0) {
				indent = leadingWhitespace(above);
				if (above.trim().endsWith("{")) {
					indent += INDENT;
				}
				break;
			}
		}
		String text = lineText(d, line);
		if (text.trim().startsWith("}")) {
			indent = outdent(indent);
		}
		d.replace(d.getLineOffset(line), leadingWhitespace(text).length(), indent);
	}

	private static String lineText(IDocument d, int line) throws BadLocationException {
		IRegion region = d.getLineInformation(line);
		return d.get(region.getOffset(), region.getLength());
	}

	private static String leadingWhitespace(String text) {
		int i = 0;
		while (i < text.length() && (text.charAt(i) == ' ' || text.charAt(i) == '\t')) {
			i++;
		}
		return text.substring(0, i);
	}

	/**
	 * Removes one level from an indentation: a tab, or up to four spaces (the
	 * indent prefixes of KenyaSourceViewerConfiguration).
	 */
	private static String outdent(String indent) {
		if (indent.endsWith(INDENT)) {
			return indent.substring(0, indent.length() - 1);
		}
		int end = indent.length();
		while (end > 0 && indent.length() - end < 4 && indent.charAt(end - 1) == ' ') {
			end--;
		}
		return indent.substring(0, end);
	}
}
