package kenya.eclipse.ast.bindings;

import minijava.node.AEnumDecDeclaration;
import minijava.node.PType;
import minijava.node.TIdentifier;

/**
 * An enum; its declaring node is the enum declaration.
 */
public class EnumBinding extends AbstractBinding {

	public EnumBinding(TIdentifier id, AEnumDecDeclaration node, PType type, String decl) {
		super(id, node, type, decl);
	}

	public int getKind() {
		return ENUM;
	}
}
