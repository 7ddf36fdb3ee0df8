/* Stand-in for the Kenya compiler: written from the plug-in's use of it. */
package kenya.sourceCodeInformation.util;

import kenya.sourceCodeInformation.interfaces.ISourceCodeError;
import kenya.sourceCodeInformation.interfaces.ISourceCodeLocation;

/** An error found while checking a Kenya program, with its place. */
public class SourceCodeError implements ISourceCodeError {
	private final ISourceCodeLocation fLocation;
	private final String fMessage;

	public SourceCodeError(ISourceCodeLocation location, String message) {
		fLocation = location;
		fMessage = message;
	}

	public ISourceCodeLocation getLocation() {
		return fLocation;
	}

	public String getMessage() {
		return fMessage;
	}

	public String toString() {
		return fLocation + ": " + fMessage;
	}
}
