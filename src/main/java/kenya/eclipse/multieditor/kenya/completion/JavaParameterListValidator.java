package kenya.eclipse.multieditor.kenya.completion;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.text.contentassist.IContextInformationValidator;

/**
 * Keeps the parameter hint of a call shown while the caret stays inside the
 * call's parentheses.
 */
class JavaParameterListValidator implements IContextInformationValidator {

	private ITextViewer fViewer;
	/** the offset, inside the parentheses, at which the hint was shown */
	private int fPosition;

	public void install(IContextInformation info, ITextViewer viewer, int offset) {
		fViewer = viewer;
		fPosition = offset;
	}

	/**
	 * The hint stays valid until the caret moves before where it was shown, or
	 * past the ')' that closes the call or a ';'.
	 */
	public boolean isContextInformationValid(int offset) {
		if (offset < fPosition) {
			return false;
		}
		try {
			String text = fViewer.getDocument().get(fPosition, offset - fPosition);
			int depth = 0;
			for (int i = 0; i < text.length(); i++) {
				char c = text.charAt(i);
				if (c == '(') {
					depth++;
				} else if (c == ')' && --depth < 0 || c == ';') {
					return false;
				}
			}
			return true;
		} catch (BadLocationException e) {
			return false;
		}
	}
}
