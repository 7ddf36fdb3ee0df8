/* Stand-in for the Kenya compiler: written from the plug-in's use of it. */
package kenya.builtIns;

import java.util.Set;

/** The built-in methods of Kenya. */
public class BuiltInMethodsLoader {

	/** the IBuiltInMethods */
	public static Set getBuiltInMethods() {
		throw new UnsupportedOperationException();
	}
}
