/* Stand-in for the Kenya interpreter: written from the plug-in's use of it. */
package org.wellquite.kenya.stackMachine.types.interfaces;

import java.util.Map;

/**
 * A value in the running program; toString() gives its text (e.g. 5, 'c', "hi", true, null).
 */
public interface IType {
	/** the name of its type, e.g. int, String, int[], Point */
	String getName();
	/**
	 * The parts of an array ("[0]", "[1]", ...) or of a class instance (its fields), in order,
	 * name to IType; empty for any other value.
	 */
	Map getChildren();
}
