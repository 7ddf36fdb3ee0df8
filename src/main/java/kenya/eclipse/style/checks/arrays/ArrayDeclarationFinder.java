/*
 * Collects every array declaration node reached in a depth-first walk of a parsed program; each
 * perform call starts a new list, so results from earlier calls are not mixed in.
 */
package kenya.eclipse.style.checks.arrays;

import java.util.ArrayList;

import minijava.analysis.DepthFirstAdapter;
import minijava.node.AArrayDecInnerDeclaration;
import minijava.node.Start;

class ArrayDeclarationFinder extends DepthFirstAdapter {

    private ArrayList list;

    
    public ArrayList perform(Start ast) {
        this.list = new ArrayList();
        ast.apply(this);
        return this.list;
    }
    
    
    @Override
    public void caseAArrayDecInnerDeclaration(AArrayDecInnerDeclaration node)
    {
        this.list.add(node);
    }

}
