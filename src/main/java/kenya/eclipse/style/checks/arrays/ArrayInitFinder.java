/*
 * Gathers dynamic, static and normal array initialiser nodes met in a depth-first walk of a parsed
 * program into one list, in visit order. perform replaces the list and returns it, so the case
 * methods rely on running inside perform, where the list exists.
 */
package kenya.eclipse.style.checks.arrays;

import java.util.ArrayList;

import minijava.analysis.DepthFirstAdapter;
import minijava.node.ADynamicArrayInitialiser;
import minijava.node.ANormalArrayInitialiser;
import minijava.node.AStaticArrayInitialiser;
import minijava.node.Start;

class ArrayInitFinder extends DepthFirstAdapter {
    private ArrayList list;

    public ArrayList perform(Start ast)
    {
        this.list = new ArrayList();
        ast.apply(this);
        return this.list;
    }
    
    public void caseADynamicArrayInitialiser(ADynamicArrayInitialiser node)
    {
       this.list.add(node);
    }

    public void caseAStaticArrayInitialiser(AStaticArrayInitialiser node)
    {
        this.list.add(node);
    }

    public void caseANormalArrayInitialiser(ANormalArrayInitialiser node)
    {
        this.list.add(node);
    }
}
