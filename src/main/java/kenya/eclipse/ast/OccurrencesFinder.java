package kenya.eclipse.ast;

import java.util.ArrayList;
import java.util.List;

import kenya.sourceCodeInformation.interfaces.ISourceCodeLocation;

import mediator.ICheckedCode;

import minijava.analysis.DepthFirstAdapter;
import minijava.node.Node;
import minijava.node.Start;
import minijava.node.TIdentifier;

import org.eclipse.jface.text.IDocument;

/**
 * Finds every identifier that is bound to the same declaration as the identifier at a selection,
 * the declaring identifier included.
 */
public class OccurrencesFinder extends DepthFirstAdapter {

	private Start fRoot;

	private ICheckedCode fCode;

	/** The identifier at the selection. */
	private TIdentifier fSelected;

	/** The binding of the identifier at the selection. */
	private IBinding fBinding;

	/** The identifiers found by perform(). */
	private List fResult;

	public OccurrencesFinder() {

	}

	/**
	 * Finds and resolves the identifier at the selection.
	 * 
	 * @param root
	 *            the tree to search
	 * @param code
	 *            the checked code of the same text
	 * @param doc
	 *            the document of the text
	 * @param selection
	 *            the location of the identifier
	 * @return null on success, otherwise a message saying why the occurrences cannot be found
	 */
	public String initialize(Start root, ICheckedCode code, IDocument doc,
			ISourceCodeLocation selection) {
		if (root == null) {
			return "The code does not parse.";
		}
		Node n = NodeFinder.perform(root, doc, selection);
		if (!(n instanceof TIdentifier)) {
			return "The selection is not a name.";
		}
		fRoot = root;
		fCode = code;
		fSelected = (TIdentifier) n;
		fBinding = Resolver.resolve(fSelected, code);
		if (fBinding == null) {
			return "The declaration of '" + fSelected.getText() + "' is not found.";
		}
		return null;
	}

	/**
	 * Returns the occurrences, in the order of the text.
	 * 
	 * @return a list of TIdentifier, empty if initialize failed
	 */
	public List perform() {
		fResult = new ArrayList();
		if (fBinding != null) {
			fRoot.apply(this);
		}
		return fResult;
	}

	public void caseTIdentifier(TIdentifier node) {
		if (!node.getText().equals(fSelected.getText())) {
			return;
		}
		IBinding b = node == fSelected ? fBinding : Resolver.resolve(node, fCode);
		// Built-in methods have no declaring node: their name alone identifies them.
		if (b != null && b.getClass() == fBinding.getClass()
				&& b.getDeclaringNode() == fBinding.getDeclaringNode()) {
			fResult.add(node);
		}
	}
}
