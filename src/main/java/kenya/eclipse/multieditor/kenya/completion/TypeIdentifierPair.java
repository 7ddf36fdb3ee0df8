package kenya.eclipse.multieditor.kenya.completion;

import kenya.eclipse.ast.NodeToString;

import minijava.node.AArrayDecInnerDeclaration;
import minijava.node.ATypeName;
import minijava.node.Node;
import minijava.node.PType;
import minijava.node.TIdentifier;

/**
 * A declared name and its type: a local variable, a parameter or a constant.
 */
class TypeIdentifierPair {

	private PType fType;
	private TIdentifier fId;
	/** true for locals and parameters, false for constants */
	private boolean fLocal;

	TypeIdentifierPair(PType type, TIdentifier id, boolean local) {
		fType = type;
		fId = id;
		fLocal = local;
	}

	/** the declaring identifier */
	TIdentifier getId() {
		return fId;
	}

	String getIdString() {
		return fId.getText();
	}

	/** the type as declared, with the brackets of an array, e.g. "int[]" */
	String getTypeString() {
		String type = NodeToString.toString(fType);
		Node declaration = fId.parent();
		if (declaration instanceof AArrayDecInnerDeclaration) {
			type += NodeToString.toString(((AArrayDecInnerDeclaration) declaration).getArrayBrackets());
		} else if (declaration instanceof ATypeName) {
			type += NodeToString.toString(((ATypeName) declaration).getArrayBrackets());
		}
		return type;
	}

	boolean isLocal() {
		return fLocal;
	}

	/** Pairs are equal when they declare the same name with the same type and scope kind. */
	public boolean equals(Object o) {
		if (!(o instanceof TypeIdentifierPair)) {
			return false;
		}
		TypeIdentifierPair p = (TypeIdentifierPair) o;
		return p.getIdString().equals(getIdString()) && p.getTypeString().equals(getTypeString())
				&& p.isLocal() == isLocal();
	}

	public int hashCode() {
		return getIdString().hashCode();
	}
}
