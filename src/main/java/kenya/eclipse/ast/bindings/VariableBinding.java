package kenya.eclipse.ast.bindings;

import minijava.node.AArrayDecInnerDeclaration;
import minijava.node.ATypeName;
import minijava.node.Node;
import minijava.node.PType;
import minijava.node.TIdentifier;

/**
 * A local variable or a parameter of a function.
 */
public class VariableBinding extends AbstractBinding {

	/**
	 * @param declaringNode the parameter's ATypeName, or the AVarDecInnerDeclaration or
	 *            AArrayDecInnerDeclaration of the local variable
	 */
	public VariableBinding(TIdentifier id, Node declaringNode, PType type, String decl) {
		super(id, declaringNode, type, decl);
	}

	public int getKind() {
		return VARIABLE;
	}

	/**
	 * Returns whether the variable is an array: an array declaration, or a parameter written with
	 * brackets.
	 * 
	 * @return true for arrays
	 */
	public boolean isArray() {
		Node n = getDeclaringNode();
		return n instanceof AArrayDecInnerDeclaration
				|| (n instanceof ATypeName && ((ATypeName) n).getArrayBrackets() != null);
	}
}
