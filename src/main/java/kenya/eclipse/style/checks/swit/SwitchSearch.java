/*
 * Walks a tree depth first and lists each switch statement as it is entered, so an outer switch
 * comes before those nested in it.
 */
package kenya.eclipse.style.checks.swit;

import java.util.ArrayList;
import java.util.List;

import minijava.analysis.DepthFirstAdapter;
import minijava.node.ASwitchStatement;
import minijava.node.Node;

/**
 * Collects the switch statements below a node, nested ones included.
 */
class SwitchSearch extends DepthFirstAdapter {

	private final ArrayList fSwitches = new ArrayList();

	private SwitchSearch() {
	}

	static List getSwitchStatements(Node n) {
		SwitchSearch search = new SwitchSearch();
		n.apply(search);
		return search.fSwitches;
	}

	public void caseASwitchStatement(ASwitchStatement node) {
		fSwitches.add(node);
		// Going on into the cases is what finds the nested switches.
		super.caseASwitchStatement(node);
	}
}
