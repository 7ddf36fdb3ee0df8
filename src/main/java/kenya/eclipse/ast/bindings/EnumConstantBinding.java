package kenya.eclipse.ast.bindings;

import kenya.sourceCodeInformation.interfaces.IClass;

import minijava.node.Node;
import minijava.node.PType;
import minijava.node.TIdentifier;

/**
 * A constant of an enum.
 */
public class EnumConstantBinding extends AbstractBinding implements IInnerVariableBinding {

	/**
	 * @param declaringNode the AEnumDecDeclaration, AEnumList or ACommaEnumList
	 */
	public EnumConstantBinding(TIdentifier id, IClass containingClass, Node declaringNode, PType type, String decl) {
		super(id, declaringNode, type, decl);
	}

	public int getKind() {
		return VARIABLE;
	}
}
