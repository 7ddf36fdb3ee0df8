package kenya.eclipse.ast;

import kenya.sourceCodeInformation.interfaces.ISourceCodeLocation;

import minijava.node.AEmptyStatements;
import minijava.node.AListStatements;
import minijava.node.Node;
import minijava.node.PName;
import minijava.node.PStatement;
import minijava.node.PStatements;
import minijava.node.PType;

public class NodeTools {

	protected NodeTools() {

	}

	/**
	 * Gets the location of a specific node
	 * 
	 * @param node
	 * @return
	 */
	public static ISourceCodeLocation getLocation(Node node) {

		return AdvancedPositionFinder.getFullLocation(node, null);
	}

	/**
	 * Gets the parent of the node until reaching the node of the specific
	 * class.
	 * 
	 * @param n
	 *            the node whose parent is search for
	 * @param stopat
	 *            if the node or one of its parents is an instance of stopat
	 *            then it returns that node. Otherwise, it returns null. In
	 *            case of stopat == null, the node itself is returned.
	 * @return
	 */
	public static Node getParent(Node n, Class stopat) {
		Node parent = n;
		// A null stopat returns n unchanged; if no ancestor matches, the loop passes the root and
		// returns null.
		while (stopat != null && parent != null && !(stopat.isInstance(parent))) {
			parent = parent.parent();
		}

		return parent;
	}

	/**
	 * Gets the parent of the nth level. 1 returns the parent, 2 the parent of
	 * the parent and so on
	 * 
	 * @param n
	 *            the node whose parent is search for
	 * @param levels
	 *            the number of levels rising
	 * @return
	 */
	public static Node getParent(Node n, int levels) {
		Node parent = n;
		while (levels > 0) {
			// Stops at the root instead of returning null, so Integer.MAX_VALUE always yields the
			// root.
			if (parent.parent() == null) {
				return parent;
			}
			parent = parent.parent();
			levels--;
		}

		return parent;
	}

	public static PName getTopMostName(PName name) {

		PName result = name;
		// Climbs while the parent is still a name, from an inner segment up to the whole enclosing
		// name.
		while (result.parent() instanceof PName) {

			result = (PName) result.parent();
		}

		return result;
	}

	public static PType getTopMostType(PType type) {

		PType result = type;
		while (result.parent() instanceof PType) {

			result = (PType) result.parent();
		}

		return result;
	}

	public static boolean limitedAreEqual(Node n1, Node n2) {
		// Compares printed text, so distinct nodes that print alike count as equal.
		return n1.toString().equals(n2.toString());
	}
	
	public static PStatement getLastStatement(PStatements statements) {
		
		
		if (statements == null || statements instanceof AEmptyStatements) {
			return null;
		}
		else if (statements instanceof AListStatements) {
			AListStatements st = (AListStatements) statements;
			// The nested rest of the list is searched first; this list's own statement is the last
			// only when the rest has none.
			PStatement p = getLastStatement(st.getStatements());
			return p != null ? p : st.getStatement();
		}
		
		// Any other kind of statements gives null.
		return null;
	}

}
