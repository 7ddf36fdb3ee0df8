package kenya.eclipse.ast;

import kenya.eclipse.ast.bindings.ClassBinding;
import kenya.eclipse.ast.bindings.EnumBinding;

import minijava.analysis.DepthFirstAdapter;
import minijava.node.AClassDecDeclaration;
import minijava.node.AEnumDecDeclaration;
import minijava.node.Start;
import minijava.node.TIdentifier;

/**
 * Verifies that a class or an enum identified by the given name exists.
 * 
 * 
 */
class ClassOrEnumHelper extends DepthFirstAdapter {

	private TIdentifier id;

	/**
	 * Null until a class or enum of the same name is found; a later match replaces an earlier one.
	 */
	private IBinding fBinding;

	/** Creates the helper. */
	ClassOrEnumHelper(TIdentifier i) {
		id = i;
	}

	/**
	 * Returns the binding that represents the declaration.
	 * 
	 * @param s
	 *            the start node of the AST that contains the class or enum
	 * @return the binding or null if there is no suitable
	 */
	IBinding getSignature(Start s) {
		s.apply(this);
		return fBinding;
	}

	/** Enum */
	public void caseAEnumDecDeclaration(AEnumDecDeclaration node) {
		TIdentifier nid = node.getIdentifier();
		// Identity is checked before text, and the text comparison matches any declaration sharing
		// the name, the searched token included.
		if (nid == id || nid.toString().equals(id.toString())) {
			fBinding = new EnumBinding(id, node, null, NodeToString
					.toString(node));
		}
	}

	/** Normal Class */
	public void caseAClassDecDeclaration(AClassDecDeclaration node) {
		TIdentifier nid = node.getIdentifier();
		if (nid == id || nid.toString().equals(id.toString())) {
			fBinding = new ClassBinding(id, node, null, NodeToString
					.toString(node));
		}
	}
}
