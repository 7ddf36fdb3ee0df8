package kenya.eclipse.debug.model;

import kenya.eclipse.KenyaPlugin;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IDebugElement;
import org.eclipse.debug.core.model.IDebugTarget;

/**
 * Common base for the Kenya debug model. It holds the target, gets the launch from it, and fires
 * debug events through DebugPlugin.
 */
public abstract class KenyaDebugElement extends PlatformObject implements IDebugElement {
	protected KenyaDebugTarget fTarget;

	/**
	 * Constructs a debug element 
	 *
	 */
	public KenyaDebugElement(KenyaDebugTarget target) {
		fTarget = target;
	}
	
	/**
	 * @see org.eclipse.debug.core.model.IDebugElement#getModelIdentifier()
	 */
	public String getModelIdentifier() {
		return KenyaDebugModel.getModelIdentifier();
	}
	
	/**
	 * @see org.eclipse.debug.core.model.IDebugElement#getDebugTarget()
	 */
	public IDebugTarget getDebugTarget() {
		return fTarget;
	}
	
	/**
	 * @see org.eclipse.debug.core.model.IDebugElement#getLaunch()
	 */
	public ILaunch getLaunch() {
		return getDebugTarget().getLaunch();
	}
	
	/**	
	 * @see IAdaptable#getAdapter(Class)
	 */
	public Object getAdapter(Class adapter) {
		// Adapting to IDebugElement returns this element; any other type goes to PlatformObject's
		// adapter lookup.
		if (adapter == IDebugElement.class) {
			return this;
		}
		return super.getAdapter(adapter);		
	}
	
	/**
	 * Throws a <code>DebugException</code> describing a failure, with
	 * the given message and optional exception.
	 * 
	 * @param message description of failure
	 * @param e optional exception
	 * @exception DebugException always throws an exception
	 */
	protected void abort(String message, Throwable e) throws DebugException {
		// Aborts use INTERNAL_ERROR and unsupported operations use NOT_SUPPORTED, which keeps the
		// two kinds apart.
		throw new DebugException(new Status(IStatus.ERROR, KenyaPlugin.getPluginId(), DebugException.INTERNAL_ERROR, message, e));
	}
	
	/**
	 * Convenience method which throws a <code>DebugException</code> marking
	 * the operation as not supported.
	 * 
	 * @exception DebugException always throws an exception
	 */
	protected void unsupported(String message) throws DebugException {
		throw new DebugException(new Status(IStatus.ERROR, KenyaPlugin.getPluginId(), DebugException.NOT_SUPPORTED, message, null));
	}

	/**
	 * Fires the given debug event.
	 * 
	 * @param event debug event to fire
	 */
	protected void fireEvent(DebugEvent event) {
		// Each event is fired as a set containing only that event.
		DebugPlugin.getDefault().fireDebugEventSet(new DebugEvent[] {event});
	}

	/**
	 * Fires a creation event.
	 */
	protected synchronized void fireCreationEvent() {
		fireEvent(new DebugEvent(this, DebugEvent.CREATE));
	}

	/**
	 * Fires a resume event for the given reason.
	 * 
	 * @param detail reason for the resume event as defined by DebugEvent
	 */
	public synchronized void fireResumeEvent(int detail) {
		fireEvent(new DebugEvent(this, DebugEvent.RESUME, detail));
	}
	
	/**
	 * Fires a suspend event for the given reason.
	 * 
	 * @param detail reason for the suspend event as defined by DebugEvent
	 */
	public synchronized void fireSuspendEvent(int detail) {
		fireEvent(new DebugEvent(this, DebugEvent.SUSPEND, detail));
	}

	/**
	 * Fires a terminate event.
	 */
	protected synchronized void fireTerminateEvent() {
		fireEvent(new DebugEvent(this, DebugEvent.TERMINATE));	
	}
}
