/* Stand-in for the Kenya interpreter: written from the plug-in's use of it. */
package mediator.stackMachine;

import kenya.sourceCodeInformation.interfaces.IFunction;
import kenya.sourceCodeInformation.interfaces.IVariable;

/** Tells the debugger what the running program's functions and variables are. */
public interface IStackMachineInformationProvider {
	/** the variable behind an internal name of a scope's entries, or null */
	IVariable lookupVariable(String internalName);
	/** the function of that name, or null */
	IFunction lookupFunction(String methodName);
}
