package kenya.eclipse.ast;

import kenya.eclipse.ast.bindings.VariableBinding;
import kenya.eclipse.multieditor.kenya.util.SourceCodeLocationComparator;
import kenya.sourceCodeInformation.interfaces.IFunction;
import kenya.sourceCodeInformation.interfaces.ISourceCodeLocation;

import minijava.analysis.DepthFirstAdapter;
import minijava.node.AArrayDecInnerDeclaration;
import minijava.node.AVarDecInnerDeclaration;
import minijava.node.Node;
import minijava.node.TIdentifier;

/**
 * Finds the local variable or array declaration of a name within one function, taking only
 * declarations at or before the reference.
 */
class LocalVariableHelper extends DepthFirstAdapter {

	/** The variable name. */
	private TIdentifier name;

	/** The function where we are searching. */
	private IFunction func;

	private IBinding dec;

	/** Creates the helper. */
	LocalVariableHelper(TIdentifier n, IFunction f) {
		func = f;
		name = n;
	}

	/**
	 * Returns the binding that represents the declaration.
	 * 
	 * @return the binding or null if there is no suitable
	 */
	public IBinding getSignature() {

		// The search covers only this function's declaration subtree.
		func.getDeclarationNode().apply(this);
		return dec;
	}

	/** Match the array variable declaration. */
	public void caseAArrayDecInnerDeclaration(AArrayDecInnerDeclaration node) {
		// Declarations after the reference are ignored; traversal runs in source order, so the
		// last matching declaration before the reference wins.
		if (!occursBefore(node.getIdentifier(), name)) {
			return;
		}
		if (node.getIdentifier().toString().equals(name.toString())) {
			String d = NodeToString.toString(node);
			if (node.getArrayInitialiser() != null) {

				String init = NodeToString.toString(node
						.getArrayInitialiser());
				d = d.substring(0, d.indexOf(init) - 1);
			}
			dec = new VariableBinding(name, node, node.getType(), d);

		}
	}

	/** Match the variable declaration. */
	public void caseAVarDecInnerDeclaration(AVarDecInnerDeclaration node) {
		if (!occursBefore(node.getIdentifier(), name)) {
			return;
		}
		if (node.getIdentifier().toString().equals(name.toString())) {

			String d = NodeToString.toString(node);
			if (node.getInitialiser() != null) {

				String init = NodeToString.toString(node.getInitialiser());
				d = d.substring(0, d.indexOf(init) - 1);

			}

			dec = new VariableBinding(name, node, node.getType(), d);
		}
	}

	/**
	 * Checks whether a declaration node appears before an "oid".
	 * @param n1 the declaration node
	 * @param n2 the invocation (oid) node
	 * @return true if n1 occurs before or at the location of n2
	 */
	private boolean occursBefore(Node n1, Node n2) {
		ISourceCodeLocation l1 = NodeTools.getLocation(n1);
		ISourceCodeLocation l2 = NodeTools.getLocation(n2);

		// Zero counts as before, so a declaration's own identifier resolves to that declaration.
		if (SourceCodeLocationComparator.getInstance().compare(l1, l2) <= 0) {
			return true;
		} else {
			return false;
		}
	}
}
