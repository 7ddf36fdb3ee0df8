package kenya.eclipse.ast;

import kenya.eclipse.ast.bindings.BuiltinMethodBinding;
import kenya.sourceCodeInformation.interfaces.IClass;
import kenya.sourceCodeInformation.interfaces.IFunction;
import kenya.sourceCodeInformation.interfaces.IVariable;

import mediator.ICheckedCode;

import minijava.node.ASimpleName;
import minijava.node.ASimpleNameName;
import minijava.node.PName;
import minijava.node.Start;
import minijava.node.TIdentifier;

/**
 * Finds the code parts containing specific declarations.
 * 
 * 
 */
public class DeclarationFinder {

	/**
	 * No instances.
	 */
	DeclarationFinder() {

	}

	/**
	 * Gets the declaration of a method, variable or a class.
	 * 
	 * @param t
	 *            the identifier of the method, variable or class
	 * @param s
	 *            the AST start node to perform the search
	 * @return
	 */
	static IBinding resolveBinding(TIdentifier t, Start s) {
		// Searches the whole tree; no function restricts the match.
		Helper f = new Helper(t);
		return f.getSignature(s);
	}

	/**
	 * Resolves a function or a builtin method
	 * 
	 * @param t
	 * @param fun
	 * @return
	 */
	static IBinding resolveFunction(TIdentifier t, IFunction fun) {
		if (fun != null) {
			// Integer.MAX_VALUE climbs to the root, since getParent stops at the topmost node; the
			// cast requires that root to be a Start.
			Start s = (Start) NodeTools.getParent(fun.getDeclarationNode(),
					Integer.MAX_VALUE);
			if (s == null) {
				return null;
			}
			Helper f = new Helper(t, fun);
			return f.getSignature(s);
		} else {
			// A null function is taken to mean a builtin method.
			return new BuiltinMethodBinding(t);
		}
	}

	/**
	 * Resolves a local variable binding
	 * 
	 * @param name
	 * @param f
	 * @return
	 */
	static IBinding resolveLocal(PName name, IFunction f) {
		// Only simple names are resolved; any other name gives null.
		if (name instanceof ASimpleNameName) {
			ASimpleName n = (ASimpleName) ((ASimpleNameName) name)
					.getSimpleName();
			return resolveLocal(n.getIdentifier(), f);
		}
		return null;
	}

	/**
	 * Resolves a local variable binding
	 * 
	 * @param name
	 * @param f
	 * @return
	 */
	static IBinding resolveLocal(TIdentifier name, IFunction f) {
		LocalVariableHelper lf = new LocalVariableHelper(name, f);
		return lf.getSignature();
	}

	/**
	 * Resolves a constant binding
	 * 
	 * @param variable
	 * @param code
	 * @return
	 */
	static IBinding resolveConstant(IVariable variable, ICheckedCode code) {
		
		// The code must hold at least one function; the first one is used only to reach the tree's
		// root.
		Start s = (Start) NodeTools.getParent(code.getFunctions()[0]
				.getDeclarationNode(), Integer.MAX_VALUE);
		ConstantHelper cf = new ConstantHelper(variable);
		return cf.getSignature(s);
	}

	/**
	 * Resolves a field or an enum constant. The type is already known.
	 * 
	 * @param id
	 *            the identifier of the field or enum constant
	 * @param c
	 *            the class in which to look for
	 */
	static IBinding resolveReferenceType(TIdentifier id, IClass c) {
		// The root is reached from the identifier itself, so it must be attached to a Start tree.
		Start s = (Start) NodeTools.getParent(id, Integer.MAX_VALUE);
		ClassFieldOrEnumConstantHelper rf = new ClassFieldOrEnumConstantHelper(
				id, c);
		return rf.getSignature(s);
	}

	/**
	 * Resolves an enum or a class.
	 * 
	 * @param id
	 *            the identifier of the enum or class
	 */
	static IBinding resolveClassOrEnum(TIdentifier id) {

		Start s = (Start) NodeTools.getParent(id, Integer.MAX_VALUE);
		ClassOrEnumHelper cef = new ClassOrEnumHelper(id);
		return cef.getSignature(s);
	}
}
