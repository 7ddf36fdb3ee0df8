/* Stand-in for the Kenya compiler: written from the plug-in's use of it. */
package mediator;

import java.util.List;

import kenya.sourceCodeInformation.interfaces.IClass;
import kenya.sourceCodeInformation.interfaces.IFunction;
import kenya.sourceCodeInformation.interfaces.IVariable;
import minijava.node.Start;

/** The result of checking a Kenya program. */
public interface ICheckedCode {
	/** true when the program has errors (see getErrors) */
	boolean isErroredCode();
	/** the ISourceCodeErrors, empty when there are none */
	List getErrors();
	IFunction[] getFunctions();
	/** the top-level constants */
	IVariable[] getConstants();
	/** the classes and enums */
	IClass[] getClasses();
	/** the syntax tree, or null when the text does not parse */
	Start getProgram();
}
