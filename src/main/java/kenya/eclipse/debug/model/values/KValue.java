package kenya.eclipse.debug.model.values;

import java.util.Iterator;
import java.util.Map;

import kenya.eclipse.debug.model.KVariable;
import kenya.eclipse.debug.model.KenyaDebugElement;
import kenya.eclipse.debug.model.KenyaDebugTarget;
import kenya.sourceCodeInformation.util.KenyaClass;
import kenya.sourceCodeInformation.util.Variable;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IValue;
import org.eclipse.debug.core.model.IVariable;
import org.wellquite.kenya.stackMachine.types.interfaces.IType;

/**
 * The value of a Kenya variable: its text, and for arrays and class instances their elements or
 * fields as variables.
 */
public class KValue extends KenyaDebugElement implements IValue {

	private IType fType;

	public KValue(KenyaDebugTarget target, IType type) {
		super(target);
		fType = type;
	}

	public String getReferenceTypeName() throws DebugException {
		return fType.getName();
	}

	public String getValueString() throws DebugException {
		return fType.toString();
	}

	public boolean isAllocated() throws DebugException {
		return true;
	}

	/**
	 * @return the elements of an array or the fields of a class instance, in order
	 */
	public IVariable[] getVariables() throws DebugException {
		Map children = fType.getChildren();
		IVariable[] variables = new IVariable[children.size()];
		Iterator it = children.entrySet().iterator();
		for (int i = 0; it.hasNext(); i++) {
			Map.Entry entry = (Map.Entry) it.next();
			String name = (String) entry.getKey();
			IType type = (IType) entry.getValue();
			variables[i] = new KVariable(fTarget, name, type, new Variable(name, new KenyaClass(type.getName()), null));
		}
		return variables;
	}

	public boolean hasVariables() throws DebugException {
		return !fType.getChildren().isEmpty();
	}

	/**
	 * Values are equal when they have the same type and the same text.
	 */
	public boolean isValueEqual(KValue other) {
		return fType.getName().equals(other.fType.getName()) && fType.toString().equals(other.fType.toString());
	}
}
