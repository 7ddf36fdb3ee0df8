package kenya.eclipse.debug;

import kenya.eclipse.debug.model.KenyaDebugElement;

import org.eclipse.core.resources.IMarkerDelta;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IDebugEventSetListener;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.debug.core.model.IMemoryBlock;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.IThread;

/**
 * A debug target standing for a Kenya process: it has no threads, terminates with the process and
 * adapts to the process's {@link IProcessStreamManager}. The Kenya debug target extends it with
 * the stack machine's thread and breakpoints.
 */
public class AdapterDebugTarget extends KenyaDebugElement implements IDebugTarget, IDebugEventSetListener {

	private ILaunch fLaunch;
	private AbstractVKProcess fProcess;
	private String fName;

	public AdapterDebugTarget(ILaunch launch, AbstractVKProcess process, String name) {
		super(null);
		fLaunch = launch;
		fProcess = process;
		fName = name;
		DebugPlugin.getDefault().addDebugEventListener(this);
	}

	/**
	 * Returns the launch it was created with (the inherited method asks the debug target, which is
	 * this object).
	 */
	public ILaunch getLaunch() {
		return fLaunch;
	}

	public IDebugTarget getDebugTarget() {
		return this;
	}

	public IProcess getProcess() {
		return fProcess;
	}

	public String getName() {
		return fName;
	}

	/**
	 * Adapts to the process's stream manager, for the console's Insert EOF action.
	 */
	public Object getAdapter(Class adapter) {
		if (adapter == IProcessStreamManager.class) {
			return fProcess;
		}
		return super.getAdapter(adapter);
	}

	/**
	 * Reports this target's termination when its process terminates.
	 */
	public void handleDebugEvents(DebugEvent[] events) {
		for (int i = 0; i < events.length; i++) {
			if (events[i].getSource() == fProcess && events[i].getKind() == DebugEvent.TERMINATE) {
				DebugPlugin.getDefault().removeDebugEventListener(this);
				fireTerminateEvent();
			}
		}
	}

	public IThread[] getThreads() throws DebugException {
		return new IThread[0];
	}

	public boolean hasThreads() throws DebugException {
		return false;
	}

	public boolean supportsBreakpoint(IBreakpoint breakpoint) {
		return false;
	}

	public boolean canTerminate() {
		return fProcess.canTerminate();
	}

	public boolean isTerminated() {
		return fProcess.isTerminated();
	}

	public void terminate() throws DebugException {
		fProcess.terminate();
	}

	public boolean canResume() {
		return false;
	}

	public boolean canSuspend() {
		return false;
	}

	public boolean isSuspended() {
		return false;
	}

	public void resume() throws DebugException {
		unsupported("resume is not supported");
	}

	public void suspend() throws DebugException {
		unsupported("suspend is not supported");
	}

	public void breakpointAdded(IBreakpoint breakpoint) {
	}

	public void breakpointRemoved(IBreakpoint breakpoint, IMarkerDelta delta) {
	}

	public void breakpointChanged(IBreakpoint breakpoint, IMarkerDelta delta) {
	}

	public boolean canDisconnect() {
		return false;
	}

	public void disconnect() throws DebugException {
		unsupported("disconnect is not supported");
	}

	public boolean isDisconnected() {
		return false;
	}

	public boolean supportsStorageRetrieval() {
		return false;
	}

	public IMemoryBlock getMemoryBlock(long startAddress, long length) throws DebugException {
		unsupported("storage retrieval is not supported");
		return null;
	}
}
