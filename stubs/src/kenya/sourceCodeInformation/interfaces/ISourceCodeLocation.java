/* Stand-in for the Kenya compiler: written from the plug-in's use of it. */
package kenya.sourceCodeInformation.interfaces;

/**
 * A place in the Kenya source: 1-based line and column, and the length of the text there.
 * Implementations compare by value.
 */
public interface ISourceCodeLocation {
	int getLineNumber();
	int getColumnNumber();
	int getTokenLength();
}
