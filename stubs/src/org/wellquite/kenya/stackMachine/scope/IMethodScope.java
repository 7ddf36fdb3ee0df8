/* Stand-in for the Kenya interpreter: written from the plug-in's use of it. */
package org.wellquite.kenya.stackMachine.scope;

import org.wellquite.kenya.stackMachine.types.interfaces.IInterpretedMethod;

/** The variables of one active function call; the same object for the whole call. */
public interface IMethodScope {
	IInterpretedMethod getCurrentMethod();
}
