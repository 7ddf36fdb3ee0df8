/*
 * Collects every integer and floating-point literal token met in a depth-first walk of a node, in
 * visiting order.
 */
package kenya.eclipse.style.checks.magic;

import java.util.ArrayList;
import java.util.List;

import minijava.analysis.DepthFirstAdapter;
import minijava.node.Node;
import minijava.node.TDpnumber;
import minijava.node.TIntnumber;

/**
 * Searches for integer and floating point number literals
 */
class NumberSearch extends DepthFirstAdapter
{
    private NumberSearch() { } // no construction
    private ArrayList _nums = new ArrayList();
    /**
     * Each call uses a fresh instance, so results from separate calls stay apart; the list
     * returned is the visitor's own list.
     */
    public static List getNumbers( Node node )
    {
      NumberSearch search = new NumberSearch();
      node.apply( search );
      return search._nums;
    }
    public void caseTDpnumber( TDpnumber node )
    {
      _nums.add( node );
    }
    public void caseTIntnumber( TIntnumber node )
    { _nums.add( node );
    }
}
