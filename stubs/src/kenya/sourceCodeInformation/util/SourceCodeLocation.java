/* Stand-in for the Kenya compiler: written from the plug-in's use of it. */
package kenya.sourceCodeInformation.util;

import kenya.sourceCodeInformation.interfaces.ISourceCodeLocation;

/** A location by value: 1-based line and column, and the length of the text there. */
public class SourceCodeLocation implements ISourceCodeLocation {
	private final int fLine;
	private final int fColumn;
	private final int fLength;

	public SourceCodeLocation(int line, int column, int tokenLength) {
		fLine = line;
		fColumn = column;
		fLength = tokenLength;
	}

	public int getLineNumber() {
		return fLine;
	}

	public int getColumnNumber() {
		return fColumn;
	}

	public int getTokenLength() {
		return fLength;
	}

	public boolean equals(Object o) {
		if (!(o instanceof ISourceCodeLocation))
			return false;
		ISourceCodeLocation l = (ISourceCodeLocation) o;
		return l.getLineNumber() == fLine && l.getColumnNumber() == fColumn && l.getTokenLength() == fLength;
	}

	public int hashCode() {
		return (fLine * 31 + fColumn) * 31 + fLength;
	}

	public String toString() {
		return fLine + ":" + fColumn + "+" + fLength;
	}
}
