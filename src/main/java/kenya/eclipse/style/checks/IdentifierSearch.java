/*
 * Tells whether a syntax subtree holds any identifier token: a fresh searcher walks it
 * depth-first, and its flag, false at the start, is set by any identifier it meets.
 */
package kenya.eclipse.style.checks;

import minijava.analysis.DepthFirstAdapter;
import minijava.node.Node;
import minijava.node.TIdentifier;

public class IdentifierSearch extends DepthFirstAdapter {

    private boolean _ret;

    public static boolean containsIdentifier(Node n) {
        IdentifierSearch s = new IdentifierSearch();
        n.apply(s);
        return s._ret;
    }

    private IdentifierSearch() {
    }

    @Override
    public void caseTIdentifier(TIdentifier node) {
        this._ret = true;
    }
}
