package kenya.eclipse.ast;

import minijava.analysis.DepthFirstAdapter;
import minijava.node.Node;
import minijava.node.TIdentifier;

/**
 * Locates the first identifier node in an AST whose text equals a given name.
 * 
 */
public class NodeFinder2 extends DepthFirstAdapter {



	private String fName;
	private TIdentifier fid;

	protected NodeFinder2() {

	}

	protected NodeFinder2(String name) {
		fName = name;

	}

	/**
	 * Returns the node found.
	 * 
	 * @return node the node found.
	 */
	public TIdentifier getNode() {
		return fid;
	}

	/**
	 * Searches for a node using this finder.
	 * 
	 * @param root
	 *            the root node
	 * @param name
	 *            the identifier for which we must search for.
	 * @return the identifier node found. May be <code>null</code>
	 */
	public static TIdentifier perform(Node root, String name) {

		final NodeFinder2 finder = new NodeFinder2(name);

		root.apply(finder);
		return finder.getNode();
	}

	public void caseTIdentifier(TIdentifier node) {
		// Keeps the first match in depth-first order.
		if (fid != null) {
			return;
		}
		// Exact, case-sensitive text; with no name set, nothing ever matches.
		if (node.getText().equals(fName)) {
			fid = node;
		}
	}

}
