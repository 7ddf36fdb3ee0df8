package kenya.eclipse.debug.bridge;

import java.lang.reflect.InvocationTargetException;

/**
 * The methods described in the interface must be used exlusivly by the debugger and/or
 * the runner part (more to the boundary). Whereas the inner core is not needed
 * for communication.
 * 
 */
public interface IBridgeCommunicator {
	/**
	 * Bridge attachment. Unlike the bridge's invokeRemote, the communicator's own invokeRemote
	 * below takes no communicator argument.
	 */
	void setBridge(ICommunicationBridge bridge);
	void removeBridge(ICommunicationBridge bridge);
	ICommunicationBridge getBridge();
	
	// Communicator interface
	public Object invokeRemote(String methodName, Object[] args) throws InvocationTargetException;
}
