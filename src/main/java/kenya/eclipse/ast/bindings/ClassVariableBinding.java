package kenya.eclipse.ast.bindings;

import kenya.sourceCodeInformation.interfaces.IClass;

import minijava.node.Node;
import minijava.node.PType;
import minijava.node.TIdentifier;

/**
 * A field of a class.
 */
public class ClassVariableBinding extends AbstractBinding implements IInnerVariableBinding {

	/**
	 * @param declaringNode the AArrayDecInnerDeclaration or AVarDecInnerDeclaration
	 */
	public ClassVariableBinding(TIdentifier id, IClass containingClass, Node declaringNode, PType type, String decl) {
		super(id, declaringNode, type, decl);
	}

	public int getKind() {
		return VARIABLE;
	}
}
