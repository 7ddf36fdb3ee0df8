package kenya.eclipse.ast.bindings;

import minijava.node.AClassDecDeclaration;
import minijava.node.PType;
import minijava.node.TIdentifier;

/**
 * A class; its declaring node is the class declaration.
 */
public class ClassBinding extends AbstractBinding {

	public ClassBinding(TIdentifier id, AClassDecDeclaration node, PType type, String decl) {
		super(id, node, type, decl);
	}

	public int getKind() {
		return CLASS;
	}
}
