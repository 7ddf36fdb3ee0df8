/*
 * Binding of an identifier to a function declared in the program. Its kind is METHOD, the same
 * kind that built-in methods report.
 */
package kenya.eclipse.ast.bindings;

import minijava.node.AFuncDecDeclaration;
import minijava.node.PType;
import minijava.node.TIdentifier;

/**
 * A function declared in the program.
 */
public class MethodBinding extends AbstractBinding {

	public MethodBinding(TIdentifier id, AFuncDecDeclaration node, PType type, String decl) {
		super(id, node, type, decl);
	}

	public int getKind() {
		return METHOD;
	}
}
