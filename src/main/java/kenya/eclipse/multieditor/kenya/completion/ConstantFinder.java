package kenya.eclipse.multieditor.kenya.completion;

import java.util.ArrayList;
import java.util.List;

import minijava.analysis.DepthFirstAdapter;
import minijava.node.AClassDecDeclaration;
import minijava.node.AConstDecDeclaration;
import minijava.node.AEnumDecDeclaration;
import minijava.node.AFuncDecDeclaration;
import minijava.node.Start;

/**
 * Used to find all constants in a Kenya program that are declared
 * at the top level, outside all classes, functions and enums.
 *
 */
class ConstantFinder extends DepthFirstAdapter {
    
    private ArrayList list;
    
    public ConstantFinder() {
        list = new ArrayList();
    }
    
    /**
     * The given list is filled in place and returned by perform, so constants accumulate into the
     * caller's list across calls.
     */
    public ConstantFinder(ArrayList list) {
        this.list = list;
    }
    
    /**
     * Walks the whole tree from st and returns the same list instance each time, so repeated calls
     * keep adding to it.
     */
    public List perform(Start st) {
        st.apply(this);
        return list;
    }
    
    public void caseAConstDecDeclaration(AConstDecDeclaration node) {
        TypeIdentifierPair pair = new TypeIdentifierPair(node.getType(),
                node.getIdentifier(), false);
        // Uses TypeIdentifierPair's equals, so duplicates are skipped only as far as that equality
        // allows.
        if (!list.contains(pair)) {
            list.add(pair);
        }
    }
    
    /**
     * Empty method declarations to make the search TOP-LEVEL ONLY
     */
    public void caseAClassDecDeclaration(AClassDecDeclaration node) {
    }
    /**
     * Overriding these cases with empty bodies stops the traversal from descending into the
     * declaration's body.
     */
    public void caseAFuncDecDeclaration(AFuncDecDeclaration node) {
    }
    public void caseAEnumDecDeclaration(AEnumDecDeclaration node) {
    }
}
