/* Stand-in for the Kenya compiler: written from the plug-in's use of it. */
package kenya.sourceCodeInformation.interfaces;

import minijava.node.AFuncDecDeclaration;

/** A function of a checked program; toString() gives its signature. */
public interface IFunction {
	String getName();
	/** the declaration inside the checked code's own tree */
	AFuncDecDeclaration getDeclarationNode();
	IVariable[] getArguments();
	IClass getReturnType();
	ISourceCodeLocation getPosition();
}
