package kenya.eclipse.ast;

import minijava.node.Node;
import minijava.node.PType;

/**
 * A binding is an association between a certain declaration and a reference
 * made anywhere in the code.
 * 
 * 
 */
public interface IBinding {

	/** Constants */
	public static final int CONSTANT = 0;

	/** Class */
	public static final int CLASS = 1;

	/** Enum */
	public static final int ENUM = 2;

	/** Method */
	public static final int METHOD = 3;

	/** Global/Local variables */
	public static final int VARIABLE = 4;

	/**
	 * Returns the full declaration as a string. e.g "int foo() {"
	 * 
	 * @return the full declaration
	 */
	String getDeclaration();

	/**
	 * Returns the declaring node. Only useful in case of local variable, enum
	 * constant or a field
	 * 
	 * @return
	 */
	Node getDeclaringNode();

	/**
	 * Returns the kind of the binding
	 * 
	 * @return
	 */
	int getKind();

	/**
	 * Returns the node that stands for the variable, class/enum, method,
	 * constant etc.
	 * 
	 * @return
	 */
	Node getNode();

	/**
	 * Gets the corresponding type
	 * 
	 * @return
	 */
	PType getType();

}
