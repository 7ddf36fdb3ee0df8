package kenya.eclipse.multieditor.kenya.refactoring;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import kenya.eclipse.KenyaPlugin;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.window.Window;

/**
 * A list of text operations run on a document as one modification. The offsets of all operations
 * refer to the unmodified document. With inputs, the user is first asked for each value, which
 * then takes the place of its placeholder <code>${name}</code> in the operations' texts.
 */
public class DocumentModificationOperation {

	/** The operations, in the order they were added. */
	private final ArrayList fOperations = new ArrayList();

	/** Prompt text to placeholder name; may be null. */
	private final Map fInputs;

	/** Placeholder name to IInputValidator; may be null. */
	private final Map fValidators;

	public DocumentModificationOperation() {
		this(null, null);
	}

	/**
	 * @param inputs
	 *            prompt text to placeholder name, one question each
	 * @param validators
	 *            placeholder name to the IInputValidator of its value
	 */
	public DocumentModificationOperation(Map inputs, Map validators) {
		fInputs = inputs;
		fValidators = validators;
	}

	public void addOperation(DocumentTextOperation op) {
		fOperations.add(op);
	}

	/**
	 * Asks for the inputs, then performs the operations from the highest offset down, so each
	 * offset still points at the unmodified text. Cancelling a question changes nothing.
	 * 
	 * @param doc
	 *            the document
	 */
	public void run(IDocument doc) {
		HashMap values = new HashMap();
		if (fInputs != null) {
			for (Iterator it = fInputs.entrySet().iterator(); it.hasNext();) {
				Map.Entry e = (Map.Entry) it.next();
				IInputValidator validator = fValidators == null ? null
						: (IInputValidator) fValidators.get(e.getValue());
				InputDialog dialog = new InputDialog(KenyaPlugin.getActiveWorkbenchShell(),
						"Kenya", (String) e.getKey(), "", validator);
				if (dialog.open() != Window.OK) {
					return;
				}
				values.put(e.getValue(), dialog.getValue());
			}
		}
		ArrayList ops = new ArrayList(fOperations);
		// stable: operations at the same offset are performed in the order they were added
		Collections.sort(ops, new Comparator() {
			public int compare(Object o1, Object o2) {
				return ((DocumentTextOperation) o2).getOffset()
						- ((DocumentTextOperation) o1).getOffset();
			}
		});
		try {
			for (Iterator it = ops.iterator(); it.hasNext();) {
				((DocumentTextOperation) it.next()).perform(doc, values);
			}
		} catch (BadLocationException e) {
			KenyaPlugin.log(e);
		}
	}
}
