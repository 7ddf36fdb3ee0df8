/*
 * Gathers each indexed array access node met in a depth-first walk of a parsed program into a list
 * that perform creates anew on each call.
 */
package kenya.eclipse.style.checks.arrays;

import java.util.ArrayList;

import minijava.analysis.DepthFirstAdapter;
import minijava.node.AArrayFieldAccess;
import minijava.node.Start;

class ArrayAccessFinder extends DepthFirstAdapter {

    private ArrayList list;

    public ArrayList perform(Start ast) {
        this.list = new ArrayList();
        ast.apply(this);
        return this.list;
    }

    @Override
    public void caseAArrayFieldAccess(AArrayFieldAccess node) {
        this.list.add(node);
    }

}
