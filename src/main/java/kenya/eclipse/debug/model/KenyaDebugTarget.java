/*
 * Connects the Eclipse debugger to a Kenya stack machine that it reaches through a communication
 * bridge, and exposes one thread and a set of line breakpoints. The constructor runs in order: it
 * loads the existing breakpoints, attaches the bridge, fetches the stack machine and its
 * information provider through the bridge, and turns on step mode. It then subscribes to
 * breakpoint changes and builds the thread, which either resumes or reports a suspend. The
 * listener callbacks keep fBreakpoints keyed by source location, and the thread queries
 * breakpointAt when the machine reaches a position. Once the disposed flag is set, thread queries
 * see no threads.
 */
package kenya.eclipse.debug.model;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

import kenya.eclipse.debug.AbstractVKProcess;
import kenya.eclipse.debug.AdapterDebugTarget;
import kenya.eclipse.debug.bridge.IBridgeCommunicator;
import kenya.eclipse.debug.bridge.ICommunicationBridge;
import kenya.eclipse.debug.launcher.IKenyaLaunchConfigurationConstants;
import kenya.eclipse.debug.model.breakpoints.KenyaLineBreakpoint;
import kenya.interpreter.util.InterpreterInspectorListContentProvider;
import kenya.sourceCodeInformation.interfaces.ISourceCodeLocation;

import mediator.stackMachine.IStackMachineInformationProvider;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IMarkerDelta;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IBreakpointManager;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.IThread;
import org.wellquite.kenya.stackMachine.StackMachine;

/**
 * A debug target that communicates with the bridge via
 * remote commands.
 *
 */

public class KenyaDebugTarget extends AdapterDebugTarget
								implements IBridgeCommunicator {
	
	/** reference to the stack machine thread */
	private KenyaThread fThread;
	
	/** threads contained in this debug target*/
	private IThread[] fThreads;
	
	/**
	 * Shared empty array that getThreads returns once the target is disposed.
	 */
	private IThread[] noThreads = new IThread[0];
	
	/** reference to the SM bridge */
	private ICommunicationBridge fBridge;
	
	/** treelist content provider used for object inspection */
	private InterpreterInspectorListContentProvider inspector;
	
	/** the currently active breakpoints. They are identified by a
	 * reference to the relative source code location */
	private HashMap fBreakpoints;
	
	/**
	 * Set only by dispose. Once it is true, getThreads returns noThreads and hasThreads,
	 * canResume, canSuspend and isSuspended all return false.
	 */
	private boolean disposed = false;
	/**
	 * Create a debug target
	 */
	public KenyaDebugTarget(ILaunch launch,
							AbstractVKProcess process,
							String name,
							ICommunicationBridge bridge,
							boolean stop) throws CoreException {

		super( launch, process, name); 
		// fTarget is inherited and points at this target from here on.
		fTarget = this;
		
		// find all appropriate breakpoints
		installBreakPoints();
		
		// install communication bridge
		setBridge(bridge);		
		// If the bridge fails, abort is called with the cause, so sm and ismip may still be null
		// when the thread is built.
		StackMachine sm=null; IStackMachineInformationProvider ismip=null;
		try {
			sm =getStackMachine();
			// Step mode is on before the thread exists. KenyaThread's position listener suspends
			// at the first source position it reaches while stepping.
			sm.setStepMode(true);
			ismip = getStackMachineInformationProvider();
		} catch (InvocationTargetException e) {
			abort("Could not access remote StackMachine", e);
		}
		
		// create content provider for object inspection
		inspector = KenyaDebugModel.getInspectorListContentProvider();		
		// Keeps fBreakpoints in step with later edits through breakpointAdded, breakpointRemoved
		// and breakpointChanged. dispose unregisters this listener.
		DebugPlugin.getDefault().getBreakpointManager().addBreakpointListener(this);		
		
		// create one default thread
		fThread = new KenyaThread(this, inspector, sm, ismip);	
		fThreads = new IThread[] {fThread};
		
		// stop false starts the machine through the thread's resume. stop true only announces a
		// client-requested suspend.
		if (!stop) {
			fThread.resume();
		} else {
			fireSuspendEvent(DebugEvent.CLIENT_REQUEST);
		}
	}
	
	/**
	 * @see org.eclipse.debug.core.model.IDebugTarget#getThreads()
	 */
	public IThread[] getThreads() throws DebugException {
		return (!disposed) ?fThreads : noThreads;
	}

	/**
	 * @see org.eclipse.debug.core.model.IDebugTarget#hasThreads()
	 */
	public boolean hasThreads() throws DebugException {
		return !disposed;
	}
	
	/**
	 * Registers this target as a port on the new bridge. A previously set bridge is not told.
	 */
	public void setBridge(ICommunicationBridge bridge) {
		fBridge = bridge;
		fBridge.addPort(this);
	}
	/**
	 * Clears the reference only when the given bridge is the one currently held.
	 */
	public void removeBridge(ICommunicationBridge bridge) {
		if (fBridge == bridge) {
			fBridge= null;
		}
	}
	public ICommunicationBridge getBridge() {
		return fBridge;
	}
	public Object invokeRemote(String methName, Object[] args) throws InvocationTargetException {
		// A null name is reported as an InvocationTargetException wrapping a NullPointerException.
		// Any other name gets null.
		if (methName==null) throw new InvocationTargetException(new NullPointerException("methName is null"));
		return null;
	}
	
	protected Object invokeOnBridge(String methName, Object[] args) throws InvocationTargetException {
		// Every bridge call passes through here, so a missing bridge reaches callers as the same
		// checked exception as a failed call.
		if (fBridge==null) throw new InvocationTargetException(new NullPointerException("bridge not set"));
		return fBridge.invokeRemote(this, methName, args);
	}
	
	public StackMachine getStackMachine() throws InvocationTargetException {
		return (StackMachine)invokeOnBridge("getStackMachine", null);
	}
	
	public IStackMachineInformationProvider getStackMachineInformationProvider() throws InvocationTargetException {
		return (IStackMachineInformationProvider)invokeOnBridge("getStackMachineInformationProvider", null);
	}
	
	/**
	 * Asks the bridge whether it can be terminated
	 * @see kenya.eclipse.debug.AdapterDebugTarget#canTerminate()
	 */
	public boolean canTerminate() {
		try {
			// A communication failure counts as not terminable.
			return ((Boolean)invokeOnBridge("canTerminate", null)).booleanValue();
		} catch (InvocationTargetException e) {
			return false;
		}
	}
	
	public boolean isTerminated() {
		boolean term = false;
		try {
			// A communication failure leaves term false, so the target is treated as still
			// running.
			term= ((Boolean)invokeOnBridge("isTerminated", null)).booleanValue();
		} catch (InvocationTargetException e) {}
		// Side effect: the first query that sees termination disposes the target.
		if (term && !disposed) {
			dispose();			
		}
		return term;
	}
	
	/**
	 * fThreads still holds the old thread. Only the disposed flag hides it from getThreads.
	 */
	protected synchronized void dispose() {
		disposed = true;
		DebugPlugin.getDefault().getBreakpointManager().removeBreakpointListener(this);
		fThread = null;
	}
	
	public void terminate() throws DebugException {
		try {
			invokeOnBridge("terminate", null);
		} catch (InvocationTargetException e) {
			abort("communication failed", e);
		} finally {
			// Runs even when the remote terminate fails, so the listener is removed and the
			// terminate event always fires.
			dispose();
			fireTerminateEvent();
		}
	}

	public boolean canResume() {
        // disposed is checked first because dispose sets fThread to null.
        if (disposed==false && fThread.canResume()) return true;
        else return false;
	}

	public boolean canSuspend() {
        if (disposed==false && fThread.canSuspend()) return true;
        else return false;
	}

	public boolean isSuspended() {
        if (disposed==false && fThread.isSuspended()) return true;
        else return false;
	}

	public void resume() throws DebugException {
        // A null thread means dispose has already run.
        if (fThread != null) {
          fThread.resume();
        } else {
          abort("target has already terminated", null);
        }        
	}

	public void suspend() throws DebugException {
        if (fThread != null) {
          fThread.suspend();
        } else {
          abort("target has already terminated", null);
        }        
	}
	
	private void installBreakPoints() {
		IBreakpointManager manager = DebugPlugin.getDefault().getBreakpointManager();
		// Only breakpoints under this target's model identifier are considered. The map is sized
		// to that count.
		IBreakpoint[] points = manager.getBreakpoints(getModelIdentifier());
		fBreakpoints = new HashMap(points.length);
		for (int i = 0; i < points.length; i++) {
			IBreakpoint bp = points[i];
			if (supportsBreakpoint(bp)) {
				breakpointAdded(bp);
			}
		}
	}
	
	public boolean supportsBreakpoint(IBreakpoint breakpoint) {
		// A breakpoint matches only if its marker's resource full path equals the launch's main
		// type name read as a path. For example, the attribute "/proj/Main.k" matches a marker on
		// that workspace file. A missing attribute or marker, or a CoreException, gives false.
		if (breakpoint.getModelIdentifier().equals(KenyaDebugModel.getModelIdentifier())) {
			try {	
				String program = getLaunch().getLaunchConfiguration().getAttribute(IKenyaLaunchConfigurationConstants.ATTR_MAIN_TYPE_NAME, (String)null);
				if (program != null) {
					IMarker marker = breakpoint.getMarker();
					if (marker != null) {
						IPath p = new Path(program);
						return (marker.getResource().getFullPath().equals(p));
					}
				}
			} catch (CoreException e) {
			}
		}
		return false;
	}
	
	/**
	 * @see org.eclipse.debug.core.IBreakpointListener#breakpointAdded(IBreakpoint)
	 */
	public void breakpointAdded(IBreakpoint breakpoint) {
		if (!supportsBreakpoint(breakpoint)) {
			return;
		}
		// Any supported breakpoint is cast to KenyaLineBreakpoint. Keys are real source locations,
		// so a second breakpoint at the same location replaces the first. A CoreException leaves
		// the breakpoint unregistered.
		KenyaLineBreakpoint lb = (KenyaLineBreakpoint) breakpoint;
		try {
			ISourceCodeLocation loc = lb.getRealLocation();
			fBreakpoints.put(loc, lb);
		} catch (CoreException e) {
		}
	}
	
	/**
	 * @see org.eclipse.debug.core.IBreakpointListener#breakpointRemoved(IBreakpoint, IMarkerDelta)
	 */
	public void breakpointRemoved(IBreakpoint breakpoint, IMarkerDelta delta) {
		if (!supportsBreakpoint(breakpoint)) {
			return;
		}
		KenyaLineBreakpoint lb = (KenyaLineBreakpoint) breakpoint;
		try {
			ISourceCodeLocation loc = lb.getRealLocation();
			// Removal goes by location, so it drops whichever breakpoint is stored at that
			// location.
			fBreakpoints.remove(loc);
		} catch (CoreException e) {
		}

	}

	/**
	 * Re-registers the changed breakpoint at its location.
	 * 
	 * @see org.eclipse.debug.core.IBreakpointListener#breakpointChanged(IBreakpoint, IMarkerDelta)
	 */
	public void breakpointChanged(IBreakpoint breakpoint, IMarkerDelta delta) {
		// Puts the breakpoint again under its current location, in place of the one it had.
		fBreakpoints.values().remove(breakpoint);
		breakpointAdded(breakpoint);
	}
	
	public boolean breakpointAt(ISourceCodeLocation loc) {
		// Lookup uses the location's equals and hashCode. Returns false before fBreakpoints
		// exists.
		if (fBreakpoints!=null && fBreakpoints.get(loc) != null)
			return true;
		return false;
	}
}
