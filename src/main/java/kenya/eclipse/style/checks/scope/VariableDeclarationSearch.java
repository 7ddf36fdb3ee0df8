/*
 * A depth-first visitor that stores every array declaration and every plain variable declaration
 * below the node it is applied to, in two lists in the order they are visited.
 */
package kenya.eclipse.style.checks.scope;

import java.util.ArrayList;
import java.util.List;

import minijava.analysis.DepthFirstAdapter;
import minijava.node.AArrayDecInnerDeclaration;
import minijava.node.AVarDecInnerDeclaration;

class VariableDeclarationSearch extends DepthFirstAdapter {

	private ArrayList arrays;
	private ArrayList vars;

	public VariableDeclarationSearch() {
		arrays = new ArrayList();
		vars = new ArrayList();
	}

	/**
	 * The live list is returned, so callers see any later additions.
	 */
	public List getArrays() {
		return arrays;
	}

	public List getVars() {
		return vars;
	}

	/**
	 * Overriding the case method instead of an in or out hook means the declaration's own children
	 * are not walked.
	 */
	public void caseAArrayDecInnerDeclaration(AArrayDecInnerDeclaration node) {
		arrays.add(node);
	}

	public void caseAVarDecInnerDeclaration(AVarDecInnerDeclaration node) {
		vars.add(node);
	}

}
