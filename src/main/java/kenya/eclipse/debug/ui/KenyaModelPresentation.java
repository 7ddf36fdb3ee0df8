/*
 * Supplies the debug views with text labels for Kenya targets, threads, frames and variables, with
 * value details, and with editor inputs for source lookup results. getText and computeDetail ask
 * the debug element directly, and a DebugException leaves the label or detail null instead of
 * propagating. getEditorInput turns a workspace path string or a breakpoint into a file input,
 * which getEditorId always pairs with the Kenya editor.
 */
package kenya.eclipse.debug.ui;

import kenya.eclipse.KenyaConstants;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.debug.core.model.IStackFrame;
import org.eclipse.debug.core.model.IThread;
import org.eclipse.debug.core.model.IValue;
import org.eclipse.debug.core.model.IVariable;
import org.eclipse.debug.ui.IDebugModelPresentation;
import org.eclipse.debug.ui.IValueDetailListener;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.part.FileEditorInput;

/**
 * Labels of the Kenya debug elements, and the Kenya editor for their source.
 */
public class KenyaModelPresentation extends LabelProvider implements IDebugModelPresentation {

	/**
	 * Returns the label of a target, thread, frame or variable; <code>null</code> (the default
	 * label) for anything else.
	 */
	public String getText(Object element) {
		// A DebugException from any query below skips to the final return, so the view gets null
		// and falls back to its default label.
		try {
			if (element instanceof IDebugTarget) {
				IDebugTarget target = (IDebugTarget) element;
				// For example, a terminated target named Foo shows as "Kenya program Foo
				// <terminated>".
				return "Kenya program " + target.getName() + (target.isTerminated() ? " <terminated>" : "");
			} else if (element instanceof IThread) {
				IThread thread = (IThread) element;
				// Terminated is tested first, so a terminated thread never shows Suspended or
				// Running.
				return "Thread [" + thread.getName() + "]" + (thread.isTerminated() ? " <terminated>"
						: thread.isSuspended() ? " (Suspended)" : " (Running)");
			} else if (element instanceof IStackFrame) {
				IStackFrame frame = (IStackFrame) element;
				// The shown line is one above the frame's number: a frame reporting 4 appears as
				// "line: 5".
				return frame.getName() + " line: " + (frame.getLineNumber() + 1);
			} else if (element instanceof IVariable) {
				IVariable variable = (IVariable) element;
				// A variable x whose value string is 3 shows as "x = 3".
				return variable.getName() + " = " + variable.getValue().getValueString();
			}
		} catch (DebugException e) {
		}
		return null;
	}

	/**
	 * No attribute changes the labels, so attributes are ignored.
	 */
	public void setAttribute(String attribute, Object value) {
	}

	public void computeDetail(IValue value, IValueDetailListener listener) {
		String detail = null;
		try {
			detail = value.getValueString();
		} catch (DebugException e) {
		}
		// The listener is called even when reading the value fails, with a null detail, so a
		// waiting detail pane is always answered.
		listener.detailComputed(value, detail);
	}

	/**
	 * @param element a workspace path (a String), a file or a breakpoint
	 * @return the input of the file, <code>null</code> for anything else
	 */
	public IEditorInput getEditorInput(Object element) {
		if (element instanceof String) {
			// A string is taken as a full workspace path; the file handle is made whether or not
			// the file exists.
			element = ResourcesPlugin.getWorkspace().getRoot().getFile(new Path((String) element));
		} else if (element instanceof IBreakpoint) {
			// A breakpoint stands for the resource its marker is on; only a file resource yields
			// an input below.
			element = ((IBreakpoint) element).getMarker().getResource();
		}
		if (element instanceof IFile) {
			return new FileEditorInput((IFile) element);
		}
		return null;
	}

	public String getEditorId(IEditorInput input, Object element) {
		// The same editor id is returned for every input and element.
		return KenyaConstants.K_EDITOR_ID;
	}
}
