package kenya.eclipse.ast.bindings;

import kenya.eclipse.ast.IBinding;

/**
 * A binding to a member of a class or enum: a field or an enum constant.
 */
public interface IInnerVariableBinding extends IBinding {
}
