/*
 * Checks a Kenya launch configuration and hands it to the plugin's Kenya runner. launch reads the
 * project name, main source path, working directory, stop-in-main flag and program arguments, and
 * stops with a CoreException carrying one of the ERR_ codes from error when a check fails. It then
 * wraps the main file's contents in a MediatorInput, fills a KenyaRunnerConfiguration and passes
 * it to the runner with the same launch and monitor. Cancellation is checked before validation,
 * before the file is opened and just before running; an early return there launches nothing.
 */
package kenya.eclipse.debug.launcher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.text.MessageFormat;

import kenya.eclipse.KenyaPlugin;
import kenya.eclipse.debug.KenyaRunnerConfiguration;

import mediator.subscription.MediatorInput;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.model.ILaunchConfigurationDelegate;

public class LaunchConfigurationDelegate implements ILaunchConfigurationDelegate {
	
	/* (non-Javadoc)
	 * @see org.eclipse.debug.core.model.ILaunchConfigurationDelegate#launch(org.eclipse.debug.core.ILaunchConfiguration, java.lang.String, org.eclipse.debug.core.ILaunch, org.eclipse.core.runtime.IProgressMonitor)
	 */
	public void launch(ILaunchConfiguration configuration, String mode, ILaunch launch, IProgressMonitor monitor) throws CoreException {

		if (monitor == null) {
			monitor= new NullProgressMonitor();
		}
		
		// The task label is the configuration name plus an ellipsis, so a configuration named
		// "Hello" shows "Hello...".
		monitor.beginTask(MessageFormat.format("{0}...", new String[]{configuration.getName()}), 3); //$NON-NLS-1$
		if (monitor.isCanceled()) {
			return;
		}
		
		monitor.subTask("Verifying launch attributes");
		
		String pgmArgs = getProgramArguments(configuration);
		
		
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		IProject proj = null;
		// A missing attribute gives null, which leaves proj null and reaches the
		// unspecified-project error below.
		String projName = configuration.getAttribute(IKenyaLaunchConfigurationConstants.ATTR_PROJECT_NAME, (String)null);
		proj = (projName == null) ? null : root.getProject(projName);
		if (proj == null) {
			error(IKenyaLaunchConfigurationConstants.ERR_UNSPECIFIED_PROJECT, "project invalid");
		} 
		else if(!proj.isAccessible()){
			error(IKenyaLaunchConfigurationConstants.ERR_PROJECT_CLOSED, "project is not open");
		}
	
		
		IFile main = null;
		String type = configuration.getAttribute(IKenyaLaunchConfigurationConstants.ATTR_MAIN_TYPE_NAME, (String)null);
		// error always throws, so the path code below never sees a null type.
		if (type == null) {
			error(IKenyaLaunchConfigurationConstants.ERR_UNSPECIFIED_MAIN_TYPE, "main type not specified");
		}
		
		IPath path = new Path(type);
		if (path == null) {
			error(IKenyaLaunchConfigurationConstants.ERR_UNSPECIFIED_MAIN_TYPE, "main type invalid");
		} 
		else if (!proj.getFullPath().isPrefixOf(path)) {
			error(IKenyaLaunchConfigurationConstants.ERR_UNSPECIFIED_MAIN_TYPE, "main type in wrong project");
		}
		// getFile returns a handle even for a missing file, so exists() decides whether the main
		// file is really there.
		main = root.getFile(path);
		if (main == null || !main.exists()) {
			error(IKenyaLaunchConfigurationConstants.ERR_UNSPECIFIED_MAIN_TYPE, "main type does not exist");
		}
		
		
		// An unset working directory stays null, and stop-in-main defaults to false.
		String workingDir = configuration.getAttribute(IKenyaLaunchConfigurationConstants.ATTR_WORKING_DIRECTORY, (String)null);
		boolean stopInMain = configuration.getAttribute(IKenyaLaunchConfigurationConstants.ATTR_STOP_IN_MAIN, false);
	
		if (monitor.isCanceled()) {
			return;
		}
	
		// The stream is opened here and closed in the finally below; every getReader call wraps
		// this same stream, so together the readers can read the file only once.
		final InputStream contents = main.getContents();
		MediatorInput input = new MediatorInput(){
			public Reader getReader() {
				return new BufferedReader(new InputStreamReader(contents));
			}
			
		};
		
		monitor.worked(1);
		monitor.worked(1);		
		KenyaRunnerConfiguration runConfig = new KenyaRunnerConfiguration(input);
		runConfig.setArguments(pgmArgs);
		runConfig.setWorkingDirectory(workingDir);
		// The class name is the last path segment without its extension, so "/demo/src/Hello.ext"
		// gives "Hello".
		runConfig.setClassName(main.getFullPath().removeFileExtension().lastSegment());
		// This is the path of the main file's parent folder, so "/demo/src/Hello.ext" gives
		// "/demo/src".
		runConfig.setProjectName(main.getFullPath().removeLastSegments(1).toString());
		runConfig.setStopInMain(stopInMain);
		try {
			if (monitor.isCanceled()) {
				return;
			}
			monitor.subTask("Launching...");
			// The runner receives the same launch and monitor. done is called only after run returns
			// normally; the contents are closed on every path.
			KenyaPlugin.getDefault().getKenyaRunner().run(runConfig, launch, monitor);
			monitor.done();
		} finally {
			try {
				// A failure while closing is ignored, so it cannot replace the runner's result or
				// exception.
				contents.close();
			} catch (IOException e) {
			}
		}
	}
	
	/**
	 * Returns the combined argument string from the given launch
	 * configuration, or the empty string if none.
	 * 
	 * @param configuration launch configuration
	 * @return arguments
	 * @throws CoreException if unable to access associated attribute(s)
	 */
	public String getProgramArguments(ILaunchConfiguration configuration) throws CoreException {
		// Without the attribute the empty string is used; ${...} variable references are then
		// expanded by the workspace string variable manager.
		String args= configuration.getAttribute(IKenyaLaunchConfigurationConstants.ATTR_PROGRAM_ARGUMENTS, "");
		return VariablesPlugin.getDefault().getStringVariableManager().performStringSubstitution(args);
	}		
	
	/**
	 * Always throws, so a call to error ends launch at that point.
	 */
	protected void error(int code, String message) throws CoreException {
		throw new CoreException(new Status(IStatus.ERROR, KenyaPlugin.getPluginId(), code, message, null));
	}

}
