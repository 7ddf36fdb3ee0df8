/* Stand-in for the Kenya compiler: written from the plug-in's use of it. */
package kenya.builtIns;

import java.util.List;

import kenya.types.KType;

/** A method every Kenya program can call. */
public interface IBuiltInMethod {
	String getName();
	/** the KTypes of the parameters */
	List getMethodParameters();
	KType getReturnType();
}
