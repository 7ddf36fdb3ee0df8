package kenya.eclipse.ast.bindings;

import minijava.node.TIdentifier;

/**
 * A built-in method: there is no declaration in the program, so the declaring node and the type
 * are null and the declaration is the name.
 */
public class BuiltinMethodBinding extends AbstractBinding {

	public BuiltinMethodBinding(TIdentifier id) {
		super(id, null, null, id.getText());
	}

	public int getKind() {
		return METHOD;
	}
}
