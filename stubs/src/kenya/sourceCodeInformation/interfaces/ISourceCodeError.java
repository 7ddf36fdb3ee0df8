/* Stand-in for the Kenya compiler: written from the plug-in's use of it. */
package kenya.sourceCodeInformation.interfaces;

/** An error found while checking a Kenya program. */
public interface ISourceCodeError {
	ISourceCodeLocation getLocation();
	String getMessage();
}
