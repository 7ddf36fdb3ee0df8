/*
 * Sorts ISourceCodeLocation objects into text order through one shared comparator: the earlier
 * line comes first, then the earlier column, and at the same start the shorter token comes first.
 */
package kenya.eclipse.multieditor.kenya.util;

import java.util.Comparator;

import kenya.sourceCodeInformation.interfaces.ISourceCodeLocation;

/**
 * Orders source code locations by line, then column, then length; 0 means the same location.
 */
public class SourceCodeLocationComparator implements Comparator {

	private static final SourceCodeLocationComparator fInstance = new SourceCodeLocationComparator();

	protected SourceCodeLocationComparator() {

	}

	/**
	 * @return the shared instance
	 */
	public static SourceCodeLocationComparator getInstance() {
		return fInstance;
	}

	public int compare(Object o1, Object o2) {
		ISourceCodeLocation a = (ISourceCodeLocation) o1;
		ISourceCodeLocation b = (ISourceCodeLocation) o2;
		if (a.getLineNumber() != b.getLineNumber()) {
			return a.getLineNumber() < b.getLineNumber() ? -1 : 1;
		}
		if (a.getColumnNumber() != b.getColumnNumber()) {
			return a.getColumnNumber() < b.getColumnNumber() ? -1 : 1;
		}
		// At the same line and column the token length decides; for example, lengths 2 and 4 give
		// -1, and equal lengths give 0.
		return a.getTokenLength() < b.getTokenLength() ? -1
				: (a.getTokenLength() == b.getTokenLength() ? 0 : 1);
	}
}
