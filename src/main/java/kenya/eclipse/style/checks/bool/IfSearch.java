package kenya.eclipse.style.checks.bool;

import java.util.ArrayList;
import java.util.Collection;

import minijava.analysis.DepthFirstAdapter;
import minijava.node.AIfStat;
import minijava.node.Node;

/**
 * Collects the if statements below a node, in the order they appear.
 */
class IfSearch extends DepthFirstAdapter {

	private final ArrayList fIfs = new ArrayList();
	private final boolean fTopLevelOnly;

	private IfSearch(boolean topLevelOnly) {
		fTopLevelOnly = topLevelOnly;
	}

	/**
	 * Returns the if statements below n. With topLevelOnly those inside another if statement
	 * (including <code>else if</code>s) are left out; otherwise all of them are returned.
	 */
	static Collection getIfStats(Node n, boolean topLevelOnly) {
		IfSearch search = new IfSearch(topLevelOnly);
		n.apply(search);
		return search.fIfs;
	}

	public void caseAIfStat(AIfStat node) {
		fIfs.add(node);
		if (!fTopLevelOnly) {
			super.caseAIfStat(node);
		}
	}
}
