package kenya.eclipse.ast;

import java.util.Iterator;

import kenya.eclipse.ast.bindings.ClassVariableBinding;
import kenya.eclipse.ast.bindings.EnumConstantBinding;
import kenya.eclipse.ast.bindings.IInnerVariableBinding;
import kenya.sourceCodeInformation.interfaces.IClass;

import minijava.analysis.DepthFirstAdapter;
import minijava.node.AArrayDecInnerDeclaration;
import minijava.node.AClassDecDeclaration;
import minijava.node.ACommaEnumList;
import minijava.node.AEnumDecDeclaration;
import minijava.node.AEnumList;
import minijava.node.AFuncDecDeclaration;
import minijava.node.AVarDecInnerDeclaration;
import minijava.node.Node;
import minijava.node.PCommaEnumList;
import minijava.node.Start;
import minijava.node.TIdentifier;

/**
 * Verifies that a field/enum constant with the given name exists in a certain
 * class.
 * 
 */
class ClassFieldOrEnumConstantHelper extends DepthFirstAdapter {

	/** The field name. */
	private TIdentifier id;

	/**
	 * Stays null until a matching field or enum constant is found; once set, the class scan below
	 * stops.
	 */
	private IInnerVariableBinding dec;

	/** The class in which we are searching. */
	private IClass cl;

	/**
	 * Creates the helper.
	 * 
	 * @param t the identifier
	 * @param c the containing class
	 */
	ClassFieldOrEnumConstantHelper(TIdentifier t, IClass c) {
		id = t;
		cl = c;
	}

	/**
	 * Returns the binding that represents the declaration.
	 * 
	 * @param start the start node of the AST that contains the class
	 * @return the binding or null if there is no suitable
	 */
	public IInnerVariableBinding getSignature(Start start) {

		start.apply(this);
		return dec;
	}

	/**
	 * If we find the browsed class, analyse the class.
	 */
	public void caseAClassDecDeclaration(AClassDecDeclaration node) {
		// Only the members of the class named like cl are visited, so a same-named field in
		// another class never matches.
		inAClassDecDeclaration(node);

		if (NodeToString.toString(node.getIdentifier()).equals(cl.getName())) {
			Iterator it = node.getClassInnerDeclaration().iterator();
			while (it.hasNext()) {
				Node n = (Node) it.next();
				n.apply(this);
				if (dec != null) {
					// Returns at the first match, skipping outAClassDecDeclaration for this node.
					return;
				}
			}

		}
		outAClassDecDeclaration(node);
	}

	/** Match the array variable declaration. */
	public void caseAArrayDecInnerDeclaration(AArrayDecInnerDeclaration node) {
		// Matched by token text only, so any field of that name in the class matches.
		if (node.getIdentifier().toString().equals(id.toString())) {

			String d = NodeToString.toString(node);
			if (node.getArrayInitialiser()!=null) {
			    
			    String init = NodeToString.toString(node.getArrayInitialiser());
			    // Keeps the text before the initialiser, dropping the initialiser and the one
			    // character just before it.
			    d = d.substring(0, d.indexOf(init)-1);
			}
			dec = new ClassVariableBinding(id, cl, node, node.getType(), d);

		}
	}

	/** Match the variable declaration. */
	public void caseAVarDecInnerDeclaration(AVarDecInnerDeclaration node) {
		if (node.getIdentifier().toString().equals(id.toString())) {
            
		    String d = NodeToString.toString(node);
            if (node.getInitialiser()!=null) {
                
                String init = NodeToString.toString(node.getInitialiser());
                d = d.substring(0, d.indexOf(init)-1);
                
            }
			dec = new ClassVariableBinding(id, cl, node,
					node.getType(), d);
		}
	}

	/** Ignore functions */
	public void caseAFuncDecDeclaration(AFuncDecDeclaration node) {

	}

	/** Find an enum constant by the non-comma list */
	public void caseAEnumDecDeclaration(AEnumDecDeclaration node) {
		// Matches the enum declaration itself when its identifier is the searched token; otherwise
		// its constants are searched if it is the enum named like cl.
		if (node.getIdentifier() == id
				|| node.getIdentifier().toString().equals(id.toString())) {

			dec = new EnumConstantBinding(id, cl, node, null,
					NodeToString.toString(node));
			return;
		} else {
			// The enum list is null when the enum has no constants.
			if (node.getEnumList() != null
					&& NodeToString.toString(node.getIdentifier()).equals(cl.getName())) {
				node.getEnumList().apply(this);
			}
		}
	}

	/** Find an enum constant by the list */
	public void caseAEnumList(AEnumList node) {
		if (node.getIdentifier() == id
				|| node.getIdentifier().toString().equals(id.toString())) {
			dec = new EnumConstantBinding(id, cl, node, null,
					NodeToString.toString(node));
			return;
		} else {
			if (node.getCommaEnumList() != null) {
				// Each comma-separated constant is visited in order; a later match replaces an
				// earlier one.
				Iterator it = node.getCommaEnumList().iterator();
				while (it.hasNext()) {
					PCommaEnumList list = (PCommaEnumList) it.next();
					list.apply(this);
				}
			}
		}
	}

	/** Find an enum constant by the comma list */
	public void caseACommaEnumList(ACommaEnumList node) {
		if (node.getIdentifier() == id
				|| node.getIdentifier().toString().equals(id.toString())) {
			dec = new EnumConstantBinding(id, cl, node, null,
					NodeToString.toString(node));
			return;
		}
	}
}
