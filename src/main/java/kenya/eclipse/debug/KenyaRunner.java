package kenya.eclipse.debug;

import java.util.List;

import kenya.eclipse.KenyaPlugin;
import kenya.eclipse.debug.bridge.CommunicationBridge;
import kenya.eclipse.debug.bridge.ICommunicationBridge;
import kenya.eclipse.debug.launcher.IKenyaLaunchConfigurationConstants;
import kenya.eclipse.debug.model.KenyaDebugModel;
import kenya.eclipse.debug.model.KenyaDebugTarget;
import kenya.sourceCodeInformation.interfaces.ISourceCodeError;

import mediator.ICheckedCode;
import mediator.subscription.MediationService;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.texteditor.DocumentProviderRegistry;
import org.eclipse.ui.texteditor.IDocumentProvider;

/**
 * Runs a Kenya program for a launch: checks it, runs it on a stack machine in a process whose
 * streams go to the console, and in debug mode attaches a Kenya debug target to it.
 */
public class KenyaRunner {

	/** at most this many errors are listed when a program with errors is launched */
	private static final int MAX_ERRORS = 5;

	public KenyaRunner() {
	}

	/**
	 * Checks and starts the program; a program with errors fails the launch with a
	 * <code>CoreException</code> listing its first errors.
	 */
	public void run(KenyaRunnerConfiguration config, ILaunch launch, IProgressMonitor monitor) throws CoreException {
		ICheckedCode code = MediationService.getInstance().check(config.getInput());
		if (code.isErroredCode()) {
			throw new CoreException(errorStatus(config.getClassName(), code.getErrors()));
		}

		AbstractVKProcess process = new AbstractVKProcess(launch, config.getClassName(), code);
		launch.addProcess(process);
		if (ILaunchManager.DEBUG_MODE.equals(launch.getLaunchMode())) {
			connectDocument(launch);
			// the machine is not started yet, so the target can put it in step mode first
			ICommunicationBridge bridge = new CommunicationBridge();
			bridge.setPort(process, ICommunicationBridge.A_POSITION);
			launch.addDebugTarget(new KenyaDebugTarget(launch, process, config.getClassName(), bridge, config.isStopInMain()));
		}
		process.start(DebugPlugin.parseArguments(config.getArguments()));
		monitor.worked(1);
	}

	/**
	 * Connects the registry's document provider to the launched file, whose document the stack
	 * frames read their positions from (it stays connected, as the builder leaves it).
	 */
	private void connectDocument(ILaunch launch) throws CoreException {
		String path = launch.getLaunchConfiguration().getAttribute(IKenyaLaunchConfigurationConstants.ATTR_MAIN_TYPE_NAME, (String) null);
		IEditorInput input = KenyaDebugModel.getModelPresentation().getEditorInput(path);
		IDocumentProvider provider = DocumentProviderRegistry.getDefault().getDocumentProvider(input);
		if (provider.getDocument(input) == null) {
			provider.connect(input);
		}
	}

	private IStatus errorStatus(String name, List errors) {
		MultiStatus status = new MultiStatus(KenyaPlugin.getPluginId(), IStatus.ERROR,
				name + " contains errors and can not be run.", null);
		for (int i = 0; i < errors.size() && i < MAX_ERRORS; i++) {
			ISourceCodeError error = (ISourceCodeError) errors.get(i);
			status.add(new Status(IStatus.ERROR, KenyaPlugin.getPluginId(),
					"line " + error.getLocation().getLineNumber() + ": " + error.getMessage()));
		}
		return status;
	}
}
