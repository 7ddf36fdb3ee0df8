package kenya.eclipse.ast;

import minijava.node.Node;

/**
 * Gives the source text of a node: the texts of its tokens, each followed by one space (as
 * Token.toString() gives them), without the last token's trailing space. For example the
 * statement <code>x=y+1;</code> gives "x = y + 1 ;".
 */
public class NodeToString {

	protected NodeToString() {

	}

	/**
	 * Returns the text of the node.
	 * 
	 * @param node
	 *            the node, may be null
	 * @return the text, "" for null
	 */
	public static String toString(Node node) {
		return node == null ? "" : node.toString().trim();
	}
}
