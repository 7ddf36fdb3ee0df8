package kenya.eclipse.debug.model;

import kenya.eclipse.debug.ui.KenyaModelPresentation;
import kenya.interpreter.util.InterpreterInspectorListContentProvider;

import org.eclipse.debug.ui.IDebugModelPresentation;

/**
 * The Kenya debug model: its identifier and the helpers its elements share.
 */
public class KenyaDebugModel {

	/** the identifier of the Kenya debug model, also carried by Kenya breakpoints */
	private static final String MODEL_ID = "kenya.eclipse.debugModel";

	private static IDebugModelPresentation fPresentation;

	protected KenyaDebugModel() {
	}

	public static String getModelIdentifier() {
		return MODEL_ID;
	}

	/**
	 * @return a provider of the active scopes of a stack machine
	 */
	public static InterpreterInspectorListContentProvider getInspectorListContentProvider() {
		return new InterpreterInspectorListContentProvider();
	}

	/**
	 * @return the presentation of the Kenya debug model, which also maps sources to editors
	 */
	public static synchronized IDebugModelPresentation getModelPresentation() {
		if (fPresentation == null) {
			fPresentation = new KenyaModelPresentation();
		}
		return fPresentation;
	}
}
