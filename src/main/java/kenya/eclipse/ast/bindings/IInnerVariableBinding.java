package kenya.eclipse.ast.bindings;

import kenya.eclipse.ast.IBinding;
import kenya.sourceCodeInformation.interfaces.IClass;

/**
 * A binding to a member of a class or enum: a field or an enum constant.
 */
public interface IInnerVariableBinding extends IBinding {

	/**
	 * Returns the class or enum that declares the member.
	 * 
	 * @return the containing class
	 */
	IClass getContainingClass();
}
