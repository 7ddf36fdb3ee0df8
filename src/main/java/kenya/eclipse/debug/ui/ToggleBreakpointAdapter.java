/*
 * Lets the workbench's toggle-breakpoint action add or remove Kenya line breakpoints in a Kenya
 * editor, and as an adapter factory hands itself out for IToggleBreakpointsTarget.
 * toggleLineBreakpoints finds the file behind the editor input, turns the selection's start line
 * into a breakpoint line, and either deletes the matching Kenya breakpoint or creates one where a
 * statement starts. Method breakpoints and watchpoints are not offered.
 */
package kenya.eclipse.debug.ui;

import kenya.eclipse.debug.model.KenyaDebugModel;
import kenya.eclipse.debug.model.breakpoints.KenyaLineBreakpoint;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IBreakpointManager;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.ui.actions.IToggleBreakpointsTarget;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Toggles Kenya line breakpoints in the Kenya editor; the editor adapts to it through this
 * adapter factory.
 */
public class ToggleBreakpointAdapter implements IToggleBreakpointsTarget, IAdapterFactory {

	/**
	 * Removes the Kenya breakpoint on the selected line, or adds one if a statement starts there.
	 */
	public void toggleLineBreakpoints(IWorkbenchPart part, ISelection selection) throws CoreException {
		IFile file = getFile(part);
		int line = ((ITextSelection) selection).getStartLine() + 1;
		IBreakpointManager manager = DebugPlugin.getDefault().getBreakpointManager();
		IBreakpoint[] breakpoints = manager.getBreakpoints(KenyaDebugModel.getModelIdentifier());
		// Only breakpoints of the Kenya debug model are searched; the first one on this file and
		// line is deleted and nothing is added, so toggling a line twice leaves it as it was.
		for (int i = 0; i < breakpoints.length; i++) {
			KenyaLineBreakpoint breakpoint = (KenyaLineBreakpoint) breakpoints[i];
			if (file.equals(breakpoint.getMarker().getResource()) && breakpoint.getLineNumber() == line) {
				breakpoint.delete();
				return;
			}
		}
		// When findStatement returns null for the line, no breakpoint is made and the toggle does
		// nothing.
		if (KenyaLineBreakpoint.findStatement(file, line) != null) {
			manager.addBreakpoint(new KenyaLineBreakpoint(file, line));
		}
	}

	public boolean canToggleLineBreakpoints(IWorkbenchPart part, ISelection selection) {
		// Both a file behind the editor and a text selection are needed, since
		// toggleLineBreakpoints relies on each.
		return getFile(part) != null && selection instanceof ITextSelection;
	}

	private IFile getFile(IWorkbenchPart part) {
		// Null when the editor input cannot adapt to a workspace file.
		return (IFile) ((IEditorPart) part).getEditorInput().getAdapter(IFile.class);
	}

	public void toggleMethodBreakpoints(IWorkbenchPart part, ISelection selection) throws CoreException {
	}

	public boolean canToggleMethodBreakpoints(IWorkbenchPart part, ISelection selection) {
		// Only line breakpoints are offered; the matching toggle methods do nothing.
		return false;
	}

	public void toggleWatchpoints(IWorkbenchPart part, ISelection selection) throws CoreException {
	}

	public boolean canToggleWatchpoints(IWorkbenchPart part, ISelection selection) {
		return false;
	}

	public Object getAdapter(Object adaptableObject, Class adapterType) {
		// The same instance serves every adaptable object, as it keeps no per-editor state.
		return this;
	}

	public Class[] getAdapterList() {
		return new Class[] {IToggleBreakpointsTarget.class};
	}
}
