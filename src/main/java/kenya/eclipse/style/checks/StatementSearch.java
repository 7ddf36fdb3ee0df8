package kenya.eclipse.style.checks;

import java.util.ArrayList;
import java.util.List;

import minijava.analysis.DepthFirstAdapter;
import minijava.node.AIfElseFollow;
import minijava.node.AListStatements;
import minijava.node.Node;

/**
 * Collects the statements directly inside a block, without those nested in them.
 */
public class StatementSearch extends DepthFirstAdapter {

	private final ArrayList fStatements = new ArrayList();

	private StatementSearch() {
	}

	/**
	 * Returns the statements of a block (or of an else part with a block), in order; an
	 * <code>else if</code> gives its one if statement. An empty block gives an empty list.
	 */
	public static List getAllStatements(Node n) {
		StatementSearch search = new StatementSearch();
		n.apply(search);
		return search.fStatements;
	}

	public void caseAListStatements(AListStatements node) {
		fStatements.add(node.getStatement());
		// only the rest of the list, not into the statement itself
		if (node.getStatements() != null) {
			node.getStatements().apply(this);
		}
	}

	public void caseAIfElseFollow(AIfElseFollow node) {
		fStatements.add(node.getIfStat());
	}
}
