/* Stand-in for the Kenya compiler: written from the plug-in's use of it. */
package kenya.sourceCodeInformation.interfaces;

/** A Kenya type: a basic type, a class, an enum or an array of one; toString() gives its name. */
public interface IClass {
	String getName();
}
