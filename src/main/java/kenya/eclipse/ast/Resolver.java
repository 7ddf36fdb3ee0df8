package kenya.eclipse.ast;

import java.util.Iterator;

import kenya.eclipse.ast.bindings.VariableBinding;
import kenya.eclipse.multieditor.kenya.util.LocationUtils;
import kenya.eclipse.multieditor.kenya.util.SourceCodeLocationComparator;
import kenya.sourceCodeInformation.interfaces.IClass;
import kenya.sourceCodeInformation.interfaces.IFunction;
import kenya.sourceCodeInformation.interfaces.ISourceCodeLocation;
import kenya.sourceCodeInformation.interfaces.IVariable;

import mediator.ICheckedCode;

import minijava.node.ABlock;
import minijava.node.AClassDecDeclaration;
import minijava.node.AClassInnerDeclaration;
import minijava.node.AClassTypeReferenceType;
import minijava.node.ACommaEnumList;
import minijava.node.ACommaTypeName;
import minijava.node.AEnumDecDeclaration;
import minijava.node.AEnumList;
import minijava.node.AFormalParamList;
import minijava.node.AFuncDecDeclaration;
import minijava.node.AFunctionApplication;
import minijava.node.AQualifiedName;
import minijava.node.AQualifiedNameName;
import minijava.node.AReferenceTypeType;
import minijava.node.ASimpleName;
import minijava.node.ASimpleNameName;
import minijava.node.ATypeName;
import minijava.node.Node;
import minijava.node.PDeclaration;
import minijava.node.PFormalParamList;
import minijava.node.PName;
import minijava.node.TIdentifier;

/**
 * Finds the declaration an identifier stands for, with the helpers of {@link DeclarationFinder}.
 * The identifier may come from the tree of the checked code or from another parse of the same
 * text: functions, locals, parameters and constants are matched by name and location.
 */
public class Resolver {

	protected Resolver() {

	}

	/**
	 * Resolves an identifier: a class or enum, a field or enum constant, a function or built-in
	 * method, a local variable, a parameter or a constant; in declarations and in uses.
	 * 
	 * @param id
	 *            the identifier
	 * @param code
	 *            the checked code
	 * @return the binding, or null if there is no suitable declaration
	 */
	public static IBinding resolve(TIdentifier id, ICheckedCode code) {
		Node parent = id.parent();
		if (parent instanceof AClassDecDeclaration || parent instanceof AEnumDecDeclaration
				|| parent instanceof AClassTypeReferenceType) {
			return DeclarationFinder.resolveClassOrEnum(id);
		}
		// the declaration of a field or of an enum constant
		if (parent.parent() instanceof AClassInnerDeclaration || parent instanceof AEnumList
				|| parent instanceof ACommaEnumList) {
			Node decl = NodeTools.getParent(parent, PDeclaration.class);
			TIdentifier name = decl instanceof AClassDecDeclaration ? ((AClassDecDeclaration) decl)
					.getIdentifier() : ((AEnumDecDeclaration) decl).getIdentifier();
			IClass c = findClass(name.getText(), code);
			return c == null ? null : DeclarationFinder.resolveReferenceType(id, c);
		}
		// the part after a dot: a field or an enum constant of the type before it
		if (parent instanceof AQualifiedName) {
			IClass c = getClass(((AQualifiedName) parent).getName(), code);
			return c == null ? null : DeclarationFinder.resolveReferenceType(id, c);
		}
		IFunction[] funs = code.getFunctions();
		if (parent instanceof AFuncDecDeclaration) {
			ISourceCodeLocation loc = NodeTools.getLocation(id);
			for (int i = 0; i < funs.length; i++) {
				TIdentifier fid = funs[i].getDeclarationNode().getIdentifier();
				if (SourceCodeLocationComparator.getInstance().compare(
						NodeTools.getLocation(fid), loc) == 0) {
					return DeclarationFinder.resolveFunction(fid, funs[i]);
				}
			}
			return null;
		}
		if (parent instanceof ASimpleName && parent.parent().parent() instanceof AFunctionApplication) {
			// a call: the function of that name whose parameter count fits, else a built-in
			boolean declared = false;
			for (int i = 0; i < funs.length; i++) {
				if (funs[i].getName().equals(id.getText())) {
					declared = true;
					IBinding b = DeclarationFinder.resolveFunction(id, funs[i]);
					if (b != null) {
						return b;
					}
				}
			}
			return declared ? null : DeclarationFinder.resolveFunction(id, null);
		}
		IFunction fun = getContainingMethod(NodeTools.getLocation(id), code);
		if (fun != null) {
			IBinding b = DeclarationFinder.resolveLocal(id, fun);
			if (b != null) {
				return b;
			}
			ATypeName tn = findParameter(null, id.getText(), fun.getDeclarationNode()
					.getFormalParamList());
			if (tn != null) {
				return new VariableBinding(id, tn, tn.getType(), NodeToString.toString(tn));
			}
		}
		IVariable[] constants = code.getConstants();
		for (int i = 0; i < constants.length; i++) {
			if (constants[i].getName().equals(id.getText())) {
				return DeclarationFinder.resolveConstant(constants[i], code);
			}
		}
		// the enum before the dot of an enum constant
		return DeclarationFinder.resolveClassOrEnum(id);
	}

	/**
	 * Returns the function whose declaration, from its type to the closing brace of its body,
	 * holds the start of the location.
	 * 
	 * @param loc
	 *            the location
	 * @param code
	 *            the checked code
	 * @return the function, or null outside any function
	 */
	public static IFunction getContainingMethod(ISourceCodeLocation loc, ICheckedCode code) {
		IFunction[] funs = code.getFunctions();
		for (int i = 0; i < funs.length; i++) {
			AFuncDecDeclaration decl = funs[i].getDeclarationNode();
			ISourceCodeLocation start = NodeTools.getLocation(decl.getType());
			ISourceCodeLocation end = NodeTools.getLocation(((ABlock) decl.getBlock()).getRBrace());
			if (!LocationUtils.occursBefore(loc, start) && !LocationUtils.occursBefore(end, loc)) {
				return funs[i];
			}
		}
		return null;
	}

	/**
	 * Returns the formal parameter whose identifier is at the location.
	 * 
	 * @param loc
	 *            the location of an identifier
	 * @param params
	 *            the formal parameters, may be null
	 * @return the parameter, or null if none is there
	 */
	static ATypeName findParameter(ISourceCodeLocation loc, PFormalParamList params) {
		return findParameter(loc, null, params);
	}

	/**
	 * Returns the formal parameter of the given name, or if the name is null the one at the
	 * location.
	 */
	private static ATypeName findParameter(ISourceCodeLocation loc, String name,
			PFormalParamList params) {
		if (params == null) {
			return null;
		}
		AFormalParamList list = (AFormalParamList) params;
		ATypeName tn = (ATypeName) list.getTypeName();
		Iterator it = list.getCommaTypeName().iterator();
		while (true) {
			TIdentifier pid = tn.getIdentifier();
			if (name != null ? pid.getText().equals(name) : SourceCodeLocationComparator
					.getInstance().compare(NodeTools.getLocation(pid), loc) == 0) {
				return tn;
			}
			if (!it.hasNext()) {
				return null;
			}
			tn = (ATypeName) ((ACommaTypeName) it.next()).getTypeName();
		}
	}

	/**
	 * Returns the class or enum of the name before a dot: the enum itself, or the type of the
	 * variable or field.
	 */
	private static IClass getClass(PName name, ICheckedCode code) {
		TIdentifier last = name instanceof AQualifiedNameName ? ((AQualifiedName) ((AQualifiedNameName) name)
				.getQualifiedName()).getIdentifier()
				: ((ASimpleName) ((ASimpleNameName) name).getSimpleName()).getIdentifier();
		IBinding b = resolve(last, code);
		if (b == null) {
			return null;
		}
		if (b.getKind() == IBinding.CLASS || b.getKind() == IBinding.ENUM) {
			return findClass(last.getText(), code);
		}
		if (b.getType() instanceof AReferenceTypeType) {
			AClassTypeReferenceType type = (AClassTypeReferenceType) ((AReferenceTypeType) b
					.getType()).getReferenceType();
			return findClass(type.getIdentifier().getText(), code);
		}
		return null;
	}

	/** Returns the class or enum of the given name, or null. */
	private static IClass findClass(String name, ICheckedCode code) {
		IClass[] classes = code.getClasses();
		for (int i = 0; i < classes.length; i++) {
			if (classes[i].getName().equals(name)) {
				return classes[i];
			}
		}
		return null;
	}
}
