package kenya.eclipse.debug.model.values;

import kenya.eclipse.debug.model.KenyaDebugTarget;
import kenya.sourceCodeInformation.interfaces.IVariable;

import org.eclipse.debug.core.model.IValue;
import org.wellquite.kenya.stackMachine.types.interfaces.IType;

/**
 * Makes the debug values of the stack machine's values.
 */
public class KValueFactory {

	protected KValueFactory() {
	}

	/**
	 * @param var the variable holding the value, may be <code>null</code>
	 * @param type the value
	 */
	public static IValue create(KenyaDebugTarget target, IVariable var, IType type) {
		return new KValue(target, type);
	}
}
