/* Stand-in for the Kenya interpreter: written from the plug-in's use of it. */
package kenya.interpreter.util;

import java.util.ArrayList;

import org.wellquite.kenya.stackMachine.MethodScope;
import org.wellquite.kenya.stackMachine.StackMachine;

/** Lists the active scopes of a stack machine. */
public class InterpreterInspectorListContentProvider {

	/** the IMethodScopes of the given StackMachine's active calls, innermost first */
	public Object[] getElements(Object stackMachine) {
		ArrayList scopes = new ArrayList();
		for (MethodScope s = (MethodScope) ((StackMachine) stackMachine).getMethodScope(); s != null; s = s.getCaller()) {
			scopes.add(s);
		}
		return scopes.toArray();
	}
}
