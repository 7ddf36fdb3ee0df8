/* Stand-in for the Kenya interpreter: written from the plug-in's use of it. */
package kenya.interpreter.util;

/** Lists the active scopes of a stack machine. */
public class InterpreterInspectorListContentProvider {

	/** the IMethodScopes of the given StackMachine's active calls, innermost first */
	public Object[] getElements(Object stackMachine) {
		throw new UnsupportedOperationException();
	}
}
