package kenya.eclipse.multieditor.kenya.completion;

import java.util.ArrayList;
import java.util.List;

import kenya.eclipse.ast.NodeTools;
import kenya.eclipse.multieditor.kenya.util.LocationUtils;
import kenya.sourceCodeInformation.interfaces.IFunction;
import kenya.sourceCodeInformation.interfaces.ISourceCodeLocation;

import minijava.analysis.DepthFirstAdapter;
import minijava.node.AArrayDecInnerDeclaration;
import minijava.node.ABlock;
import minijava.node.AForStatement;
import minijava.node.ATypeName;
import minijava.node.AVarDecInnerDeclaration;
import minijava.node.Node;
import minijava.node.PType;
import minijava.node.Start;
import minijava.node.TIdentifier;
import minijava.node.Token;

/**
 * Finds the names that can be used at a location inside a function: its
 * parameters, its locals declared before the location in a block (or for
 * loop) that is still open there, and the constants of the program.
 */
class VariableDeclarationFinder extends DepthFirstAdapter {

	private IFunction fFunction;
	private ISourceCodeLocation fLocation;
	/** the TypeIdentifierPairs found */
	private ArrayList fList;

	VariableDeclarationFinder(IFunction fun, ISourceCodeLocation loc) {
		fFunction = fun;
		fLocation = loc;
	}

	/**
	 * @return the TypeIdentifierPairs of the parameters, of the locals in scope
	 *         and of the constants
	 */
	List perform() {
		fList = new ArrayList();
		fFunction.getDeclarationNode().apply(this);
		Start root = (Start) NodeTools.getParent(fFunction.getDeclarationNode(), Start.class);
		if (root != null) {
			new ConstantFinder(fList).perform(root);
		}
		return fList;
	}

	public void inATypeName(ATypeName node) {
		fList.add(new TypeIdentifierPair(node.getType(), node.getIdentifier(), true));
	}

	public void inAVarDecInnerDeclaration(AVarDecInnerDeclaration node) {
		addLocal(node.getType(), node.getIdentifier());
	}

	public void inAArrayDecInnerDeclaration(AArrayDecInnerDeclaration node) {
		addLocal(node.getType(), node.getIdentifier());
	}

	/** Adds a local declared before the location in a block (or for loop) still open there. */
	private void addLocal(PType type, TIdentifier id) {
		if (!LocationUtils.occursBefore(NodeTools.getLocation(id), fLocation)) {
			return;
		}
		for (Node n = id.parent(); n != null; n = n.parent()) {
			Token end = n instanceof ABlock ? ((ABlock) n).getRBrace()
					: n instanceof AForStatement ? ((ABlock) ((AForStatement) n).getBlock()).getRBrace() : null;
			if (end != null && LocationUtils.occursBefore(NodeTools.getLocation(end), fLocation)) {
				return;
			}
		}
		fList.add(new TypeIdentifierPair(type, id, true));
	}
}
