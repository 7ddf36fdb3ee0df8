package kenya.eclipse.debug.ui.launcher;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;

/**
 * Lets the user choose one of several Kenya programs, given by their workspace paths.
 */
public class TypeSelectionDialog extends ElementListSelectionDialog {

	public TypeSelectionDialog(Shell shell, IPath[] types) {
		super(shell, new LabelProvider() {
			public String getText(Object element) {
				IPath path = (IPath) element;
				return path.removeFileExtension().lastSegment() + " - " + path.removeLastSegments(1);
			}
		});
		setMessage("Kenya programs:");
		setElements(types);
	}
}
