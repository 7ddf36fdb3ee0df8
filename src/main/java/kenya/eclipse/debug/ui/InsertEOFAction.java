/*
 * Closes the standard input of the program shown in the active process console, so the running
 * Kenya program reads end of file. init keeps the console view, and run uses it later. run goes
 * from the console to its process, adapts the process to a debug target, adapts the target to an
 * IProcessStreamManager, and asks that manager to close input. Consoles that are not process
 * consoles, and processes lacking either adapter, are ignored without any message.
 */
package kenya.eclipse.debug.ui;

import java.io.IOException;

import kenya.eclipse.debug.IProcessStreamManager;

import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.internal.ui.views.console.ProcessConsole;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleView;

public class InsertEOFAction implements IViewActionDelegate
{
	/**
	 * Set by init; run dereferences it, so init must be called first.
	 */
	IConsoleView view;
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.IViewActionDelegate#init(org.eclipse.ui.IViewPart)
	 */
	public void init (IViewPart view)
	{
		this.view = (IConsoleView) view;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run (IAction action)
	{
		IConsole console = view.getConsole();
		if (console instanceof ProcessConsole)
		{
			ProcessConsole processConsole = (ProcessConsole) console;
			IProcess process = processConsole.getProcess();
			
			IDebugTarget dtarget = (IDebugTarget) process.getAdapter(IDebugTarget.class);
			if (dtarget == null)
			{
				return;
			}
			
			IProcessStreamManager streamManager = (IProcessStreamManager) dtarget.getAdapter(IProcessStreamManager.class);
			if (streamManager != null)
			{
				try
				{
					// An IOException here is swallowed, so the user gets no feedback if closing
					// fails.
					streamManager.closeInput();
				}
				catch (IOException ex)
				{
				}
			}
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged (IAction action, ISelection selection)
	{
	}
}
