/*
 * Binding of an identifier to a global constant declaration. Its kind is CONSTANT, and the other
 * fields are stored as given.
 */
package kenya.eclipse.ast.bindings;

import minijava.node.AConstDecDeclaration;
import minijava.node.PType;
import minijava.node.TIdentifier;

/**
 * A global constant.
 */
public class ConstantBinding extends AbstractBinding {

	public ConstantBinding(TIdentifier id, AConstDecDeclaration node, PType type, String decl) {
		super(id, node, type, decl);
	}

	public int getKind() {
		return CONSTANT;
	}
}
