package kenya.eclipse.ast;

import kenya.eclipse.ast.bindings.ConstantBinding;
import kenya.sourceCodeInformation.interfaces.IVariable;

import minijava.analysis.DepthFirstAdapter;
import minijava.node.AConstDecDeclaration;
import minijava.node.Start;

/**
 * Verifies that a constant with the given name exists.
 * 
 * 
 */
class ConstantHelper extends DepthFirstAdapter {

    /** The constant variable. */
    private IVariable fVar;

    private IBinding dec;

    /** Creates the helper. */
    ConstantHelper(IVariable var) {
        fVar = var;
    }

    /**
     * Returns the binding that represents the declaration.
     * 
     * @param start
     *            the start node of the AST that contains the constant
     * @return the binding or null if there is no suitable
     */
    public IBinding getSignature(Start start) {

        start.apply(this);
        return dec;
    }

    public void caseAConstDecDeclaration(AConstDecDeclaration node) {
        // The identifier text is trimmed before comparing it with the variable name.
        if (node.getIdentifier().getText().trim().equals(fVar.getName())) {
            String decl = NodeToString.toString(node);
            String constText = node.getConst().toString();
            String assign = NodeToString.toString(node.getInitialiser());
            int endIndex = decl.indexOf(assign) - 1;
            // Keeps the text after the const keyword and before the initialiser, dropping the
            // initialiser and the one character just before it.
            decl = decl.substring(constText.length(), endIndex);
            dec = new ConstantBinding(node.getIdentifier(), node, node.getType(), decl);
            return;
        }
    }
}
