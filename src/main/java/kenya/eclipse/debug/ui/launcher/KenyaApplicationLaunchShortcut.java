/*
 * Launches Kenya programs from an editor or a workbench selection. Both public launch methods pass
 * resources to searchAndLaunch. That method asks KenyaTypeSearchEngine for launchable types as
 * paths and lets the user pick one when there are several. It then reuses or creates a matching
 * launch configuration before calling DebugUITools.launch. Configurations match on two attributes:
 * the absolute OS path of the type, and the first segment of its relative path, stored as the
 * project name.
 */
package kenya.eclipse.debug.ui.launcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kenya.eclipse.KenyaPlugin;
import kenya.eclipse.debug.KenyaTypeSearchEngine;
import kenya.eclipse.debug.launcher.IKenyaLaunchConfigurationConstants;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.IDebugModelPresentation;
import org.eclipse.debug.ui.ILaunchShortcut;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;

public class KenyaApplicationLaunchShortcut implements ILaunchShortcut
{
	public static final String NO_MAIN_IN_EDITOR = "The active editor does not contain a Kenya application.";
	public static final String NO_MAIN_IN_SELECTION = "The selection does not contain a Kenya application.";
	public static final String LAUNCH_FAILED = "Launch failed...";
	public static final String LAUNCH_ERROR = "An error occurred while launching...";
	public static final String SELECT_DEBUG = "Select the Kenya type to debug:";
	public static final String SELECT_RUN = "Select the Kenya type to run:";
	
	/**
	 * A null resource array does nothing. The editor flag only chooses which message is shown when
	 * the search finds no types.
	 */
	public void searchAndLaunch (IResource [] search, String mode, boolean editor)
	{
		IPath [] types = null;
		if (search != null)
		{
			try
			{
				KenyaTypeSearchEngine engine = new KenyaTypeSearchEngine();
				types = engine.search(search);
			}
			catch (CoreException ex)
			{
				MessageDialog.openError(getShell(), LAUNCH_FAILED, ex.getMessage());
				return;
			}
			
			IPath type = null;
			// No types reports an error and launches nothing, and one type launches directly.
			// Several types open a chooser, and cancelling it leaves type null, so nothing is
			// launched.
			if (types.length == 0)
			{
				String message = null;
				if (editor)
				{
					message = NO_MAIN_IN_EDITOR;
				}
				else
				{
					message = NO_MAIN_IN_SELECTION;
				}
				MessageDialog.openError(getShell(), LAUNCH_FAILED, message);
			}
			else
			if (types.length > 1)
			{
				type = chooseType(types, mode);
			}
			else
			{
				type = types[0];
			}
			
			if (type != null)
			{
				launch(type, mode);
			}
		}
	}

	/**
	 * Titles the dialog by mode, so any mode other than debug is titled as a run. Returns the
	 * chosen path, or null unless the dialog ends with OK.
	 */
	protected IPath chooseType (IPath [] types, String mode)
	{
		TypeSelectionDialog dialog = new TypeSelectionDialog(getShell(), types);
		if (mode.equals(ILaunchManager.DEBUG_MODE))
		{
			dialog.setTitle(SELECT_DEBUG);
		}
		else
		{
			dialog.setTitle(SELECT_RUN);
		}
		
		dialog.setMultipleSelection(false);
		if (dialog.open() == Window.OK)
		{
			return (IPath) dialog.getFirstResult();
		}
		return null;
	}
	
	/**
	 * A null configuration means the user cancelled or creation failed, and any error has already
	 * been reported.
	 */
	protected void launch (IPath type, String mode)
	{
		ILaunchConfiguration config = findLaunchConfiguration(type, mode);
		if (config != null)
		{
			DebugUITools.launch(config, mode);
		}
	}

	protected ILaunchConfiguration findLaunchConfiguration (IPath type, String mode)
	{
		ILaunchConfigurationType configType = getKenyaLaunchConfigType();
		// Stays empty if getLaunchConfigurations throws, which then leads to creating a new
		// configuration below.
		List candidateConfigs = Collections.EMPTY_LIST;
		try
		{
			ILaunchConfiguration [] configs = DebugPlugin.getDefault().getLaunchManager().getLaunchConfigurations(configType);
			candidateConfigs = new ArrayList(configs.length);
			for (int i = 0; i < configs.length; ++i)
			{
				ILaunchConfiguration config = configs[i];
				// Example: for type /proj/src/Main, a candidate needs the main type attribute
				// equal to the OS string of /proj/src/Main and the project attribute equal to
				// "proj".
				if (config.getAttribute(IKenyaLaunchConfigurationConstants.ATTR_MAIN_TYPE_NAME, "").equals(type.makeAbsolute().toOSString()) &&
					config.getAttribute(IKenyaLaunchConfigurationConstants.ATTR_PROJECT_NAME, "").equals(type.makeRelative().uptoSegment(1).toString()))
				{
					candidateConfigs.add(config);
				}
			}
		}
		catch (CoreException ex)
		{
			KenyaPlugin.log(ex);
		}
		
		// No match creates and saves a new configuration, and one match is reused as is. Several
		// matches ask the user, and cancelling that choice returns null.
		int candidateCount = candidateConfigs.size();
		if (candidateCount < 1)
		{
			return createConfiguration(type);
		}
		else
		if (candidateCount == 1)
		{
			return (ILaunchConfiguration) candidateConfigs.get(0);
		}
		else
		{
			ILaunchConfiguration config = chooseConfiguration(candidateConfigs, mode);
			if (config != null)
			{
				return config;
			}
		}
		return null;
	}
	
	/**
	 * The message follows the mode as in chooseType. The label provider is disposed once the modal
	 * dialog closes, before its result is read.
	 */
	protected ILaunchConfiguration chooseConfiguration (List configList, String mode)
	{
		IDebugModelPresentation labelProvider = DebugUITools.newDebugModelPresentation();
		ElementListSelectionDialog dialog = new ElementListSelectionDialog(getShell(), labelProvider);
		dialog.setElements(configList.toArray());
		dialog.setTitle("Select a launch configuration");
		if (mode.equals(ILaunchManager.DEBUG_MODE))
		{
			dialog.setMessage(SELECT_DEBUG);
		}
		else
		{
			dialog.setMessage(SELECT_RUN);
		}
		
		dialog.setMultipleSelection(false);
		int result = dialog.open();
		labelProvider.dispose();
		if (result == Window.OK)
		{
			return (ILaunchConfiguration) dialog.getFirstResult();
		}
		return null;
	}
	
	protected ILaunchConfiguration createConfiguration (IPath type)
	{
		ILaunchConfiguration config = null;
		ILaunchConfigurationWorkingCopy wc = null;
		try
		{
			ILaunchConfigurationType configType = getKenyaLaunchConfigType();
			// A null container keeps the configuration in workspace metadata rather than in a
			// project. The name is the last path segment without its extension, made unique by the
			// launch manager.
			wc = configType.newInstance(null,
				getLaunchManager().generateUniqueLaunchConfigurationNameFrom(type.removeFileExtension().lastSegment()));
		}
		catch (CoreException exception)
		{
			reportCreatingConfiguration(exception);
			return null;
		}
		
		// Both attributes are written the same way findLaunchConfiguration reads them, so the next
		// launch of this type finds this configuration.
		wc.setAttribute(IKenyaLaunchConfigurationConstants.ATTR_MAIN_TYPE_NAME, type.makeAbsolute().toOSString());
		wc.setAttribute(IKenyaLaunchConfigurationConstants.ATTR_PROJECT_NAME, type.makeRelative().uptoSegment(1).toString());
		
		try
		{
			config = wc.doSave();
		}
		catch (CoreException exception)
		{
			reportCreatingConfiguration(exception);
		}
		return config;
	}
		
	protected void reportCreatingConfiguration (final CoreException exception)
	{
		// asyncExec defers the error dialog to the UI thread instead of opening it inside the
		// failing call.
		Display.getDefault().asyncExec(new Runnable ()
		{
			public void run() 
			{
				ErrorDialog.openError(getShell(), LAUNCH_ERROR, "Exception in KenyaApplicationLaunchShortcut", //$NON-NLS-1$
					exception.getStatus());
			}
		});
	}
	
	protected ILaunchConfigurationType getKenyaLaunchConfigType ()
	{
		return getLaunchManager().getLaunchConfigurationType(IKenyaLaunchConfigurationConstants.ID_KENYA_APPLICATION);
	}
	
	protected ILaunchManager getLaunchManager()
	{
		return DebugPlugin.getDefault().getLaunchManager();
	}
	
	protected Shell getShell ()
	{
		return KenyaPlugin.getActiveWorkbenchShell();
	}

	public void launch (IEditorPart editor, String mode)
	{
		IEditorInput input = editor.getEditorInput();
		IFile file = null;
		// Only file-backed editor inputs can be searched; any other input reports that the editor
		// holds no Kenya application.
		if (input instanceof IFileEditorInput)
		{
			file = ((IFileEditorInput) input).getFile();
		}
		if (file != null)
		{
			searchAndLaunch(new IResource [] { file }, mode, true);
		}
		else
		{
			MessageDialog.openError(getShell(), LAUNCH_FAILED, NO_MAIN_IN_EDITOR);
		}
	}
	
	public void launch (ISelection selection, String mode)
	{
		if (selection instanceof IStructuredSelection)
		{
			// The selection must hold only IResource elements, because they are copied into an
			// IResource array.
			searchAndLaunch((IResource []) ((IStructuredSelection) selection).toList().toArray(new IResource [0]), mode, false);
		}
		else
		{
			MessageDialog.openError(getShell(), LAUNCH_FAILED, NO_MAIN_IN_SELECTION);
		}
	}
}
