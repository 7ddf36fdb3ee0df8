package kenya.eclipse.ast.bindings;

import kenya.eclipse.ast.IBinding;

import minijava.node.Node;
import minijava.node.PType;
import minijava.node.TIdentifier;

/**
 * Common part of the bindings: the identifier, its declaring node, its type and the text of the
 * declaration, as handed to the constructor.
 */
abstract class AbstractBinding implements IBinding {

	private final TIdentifier fIdentifier;

	private final Node fDeclaringNode;

	/** null for classes, enums and enum constants */
	private final PType fType;

	private final String fDeclaration;

	AbstractBinding(TIdentifier id, Node declaringNode, PType type, String decl) {
		fIdentifier = id;
		fDeclaringNode = declaringNode;
		fType = type;
		fDeclaration = decl;
	}

	public String getDeclaration() {
		return fDeclaration;
	}

	public Node getDeclaringNode() {
		return fDeclaringNode;
	}

	/** The identifier the binding was resolved for. */
	public Node getNode() {
		return fIdentifier;
	}

	public PType getType() {
		return fType;
	}
}
