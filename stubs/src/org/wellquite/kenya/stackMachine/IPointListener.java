/* Stand-in for the Kenya interpreter: written from the plug-in's use of it. */
package org.wellquite.kenya.stackMachine;

/** Told of each point the stack machine reaches: an ISourceCodeLocation before each statement. */
public interface IPointListener {
	void pointReached(Object data);
}
