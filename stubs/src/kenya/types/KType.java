/* Stand-in for the Kenya compiler: written from the plug-in's use of it. */
package kenya.types;

/** The type of a built-in method's parameter or result. */
public interface KType {
	/** e.g. "int", "String", or "@#1" for a parameter that takes anything */
	String getName();
}
