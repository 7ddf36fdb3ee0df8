package kenya.eclipse.ast;

import kenya.eclipse.ast.bindings.ConstantBinding;
import kenya.eclipse.ast.bindings.MethodBinding;
import kenya.eclipse.ast.bindings.VariableBinding;
import kenya.sourceCodeInformation.interfaces.IFunction;

import minijava.analysis.DepthFirstAdapter;
import minijava.node.AClassDecDeclaration;
import minijava.node.AConstDecDeclaration;
import minijava.node.AEnumDecDeclaration;
import minijava.node.AFormalParamList;
import minijava.node.AFuncDecDeclaration;
import minijava.node.AFunctionApplication;
import minijava.node.AListActualParamList;
import minijava.node.AQualifiedNameName;
import minijava.node.ASimpleNameName;
import minijava.node.ATypeName;
import minijava.node.PActualParamList;
import minijava.node.PFormalParamList;
import minijava.node.Start;
import minijava.node.TIdentifier;

/**
 * Verifies that a function with the given name exists.
 * 
 * 
 */
class Helper extends DepthFirstAdapter {

	/** The function name. */
	private TIdentifier f;

	/** the function */
	private IFunction func;

	/**
	 * Null until a matching declaration is found; later matches replace it.
	 */
	private IBinding dec;

	/** Creates the helper. */
	Helper(TIdentifier t) {
		f = t;
	}

	/** Creates the helper. */
	Helper(TIdentifier t, IFunction fun) {
		this(t);
		func = fun;
	}

	/**
	 * Returns the binding that represents the declaration.
	 * 
	 * @param start
	 *            the start node of the AST that contains the method
	 * @return the binding or null if there is no suitable
	 */
	public IBinding getSignature(Start start) {

		start.apply(this);
		return dec;
	}

	public void caseAFuncDecDeclaration(AFuncDecDeclaration node) {
		// With a function given, only its own declaration is examined; every other function is
		// skipped.
		if (func == null || node == func.getDeclarationNode()) {
			// For a name other than this function's, the identifier may be one of its parameters,
			// looked up by location in the formal list.
			if (f == null || !node.getIdentifier().toString().equals(f.toString())) {
				if (node.getFormalParamList() != null) {
					ATypeName tn = Resolver.findParameter(NodeTools
							.getLocation(f), node.getFormalParamList());
					if (tn != null) {
						dec = new VariableBinding(f, tn, tn.getType(),
								NodeToString.toString(tn));
					}
				}
				// Returns here, so a parameter match is never also tested as a method match.
				return;
			}
		} else {

			return;
		}
		// Identity means f is the declaration's own identifier.
		if (f == node.getIdentifier()) {
			String s = NodeToString.toString(node);
			String rp = node.getRParenthese().toString();
			// Declaration text up to and including the closing parenthesis, e.g. "int foo(int a)".
			String decl = s.substring(0, s.indexOf(rp) + 1);
			dec = new MethodBinding(f, node, node.getType(), decl);
		} else {
			// match only a call whose argument count equals the parameter count
			AFunctionApplication app = (AFunctionApplication) NodeTools
					.getParent(f, AFunctionApplication.class);
			if (app == null) {
				return;
			}
			PActualParamList actualParams = app.getActualParamList();
			PFormalParamList formalParams = node.getFormalParamList();
			
			// Arguments are counted on the tree, the first one and one after each comma of the list
			// itself: "f(g(a, b), \"c, d\")" gives 2; none gives 0.
			int argumentCount = actualParams == null ? 0 : actualParams instanceof AListActualParamList
					? ((AListActualParamList) actualParams).getCommaExp().size() + 1 : 1;
			int parameterCount = formalParams == null ? 0
					: ((AFormalParamList) formalParams).getCommaTypeName().size() + 1;
			
			if (argumentCount != parameterCount) {
				return;
			}
			
			String s = NodeToString.toString(node);
			String rp = node.getRParenthese().toString();
			String decl = s.substring(0, s.indexOf(rp) + 1);
			dec = new MethodBinding(f, node, node.getType(), decl);
		}
	}

	/** Ignore */
	public void caseAClassDecDeclaration(AClassDecDeclaration node) {

	}

	/** Only consider global constants */
	public void caseAConstDecDeclaration(AConstDecDeclaration node) {
		// Constants are skipped when f's parent is a function declaration or the constant sits
		// directly under a function call.
		if (NodeTools.getParent(f, 1) instanceof AFuncDecDeclaration
				|| NodeTools.getParent(node, 1) instanceof AFunctionApplication) {
			return;
		}
		if (node.getIdentifier().toString().equals(f.toString())) {
			String decl = NodeToString.toString(node);
			String constText = node.getConst().toString();
			String assign = NodeToString.toString(node.getInitialiser());
			int endIndex = decl.indexOf(assign) - 1;
			decl = decl.substring(constText.length(), endIndex);
			dec = new ConstantBinding(f, node, node.getType(), decl);
			return;
		}
	}

	/** Ignore enums */
	public void caseAEnumDecDeclaration(AEnumDecDeclaration node) {
		return;
	}

	/** prevent ambiguity */
	public void caseASimpleNameName(ASimpleNameName node) {
		// Names are not descended into, so identifiers inside them are never visited here.
		return;
	}

	/** prevent ambiguity */
	public void caseAQualifiedNameName(AQualifiedNameName node) {
		return;
	}

}
