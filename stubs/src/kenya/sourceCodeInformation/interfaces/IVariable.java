/* Stand-in for the Kenya compiler: written from the plug-in's use of it. */
package kenya.sourceCodeInformation.interfaces;

/** A declared variable, parameter or constant. */
public interface IVariable {
	String getName();
	IClass getType();
	/** where the declaration starts (for a parameter: at its type) */
	ISourceCodeLocation getPosition();
}
