/* Stand-in for the Kenya interpreter: written from the plug-in's use of it. */
package kenya.interpreter.util;

import org.wellquite.kenya.stackMachine.MethodScope;

/** Lists the variables of a scope. */
public class InterpreterInspectorContentProvider {

	/**
	 * The variables of the given IMethodScope as Map.Entry objects: key the variable's internal
	 * name (a String), value its IType. Equal entries are equal across calls: an entry changes
	 * when its variable's value does.
	 */
	public Object[] getChildren(Object scope) {
		return ((MethodScope) scope).getVariables();
	}

	public boolean hasChildren(Object element) {
		return getChildren(element).length > 0;
	}
}
