/* Stand-in for the Kenya interpreter: written from the plug-in's use of it. */
package org.wellquite.kenya.stackMachine.types.interfaces;

/** A Kenya function as the stack machine runs it. */
public interface IInterpretedMethod {
	/** the Kenya function's name */
	String getName();
}
