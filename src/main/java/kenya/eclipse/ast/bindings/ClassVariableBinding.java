package kenya.eclipse.ast.bindings;

import kenya.sourceCodeInformation.interfaces.IClass;

import minijava.node.Node;
import minijava.node.PType;
import minijava.node.TIdentifier;

/**
 * A field of a class.
 */
public class ClassVariableBinding extends AbstractBinding implements IInnerVariableBinding {

	private final IClass fContainingClass;

	/**
	 * @param declaringNode the AArrayDecInnerDeclaration or AVarDecInnerDeclaration
	 */
	public ClassVariableBinding(TIdentifier id, IClass containingClass, Node declaringNode, PType type, String decl) {
		super(id, declaringNode, type, decl);
		fContainingClass = containingClass;
	}

	public IClass getContainingClass() {
		return fContainingClass;
	}

	public int getKind() {
		return VARIABLE;
	}
}
