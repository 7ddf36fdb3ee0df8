/* Stand-in for the Kenya interpreter: written from the plug-in's use of it. */
package kenya.interpreter.util;

/** Lists the variables of a scope. */
public class InterpreterInspectorContentProvider {

	/**
	 * The variables of the given IMethodScope as Map.Entry objects: key the variable's internal
	 * name (a String), value its IType. Equal entries are equal across calls.
	 */
	public Object[] getChildren(Object scope) {
		throw new UnsupportedOperationException();
	}

	public boolean hasChildren(Object element) {
		throw new UnsupportedOperationException();
	}
}
