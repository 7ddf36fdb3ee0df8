package kenya.eclipse.debug.bridge;

import java.lang.reflect.InvocationTargetException;

/**
 * The methods described in the interface must be used exlusivly by the debugger and/or
 * the runner part (more to the boundary).
 */
public interface ICommunicationBridge {
	
	/**
	 * Slot values for setPort. FREE_POSITION is a third value next to the two ends A and B.
	 */
	int A_POSITION = 0;
	int B_POSITION = 1;
	int FREE_POSITION = 2;
	
	// Bridge interface	
	void addPort(IBridgeCommunicator partner );
	void setPort(IBridgeCommunicator partner, int bridgePosition );
	
	Object invokeRemote(IBridgeCommunicator communicator, String methodName, Object[] args) throws InvocationTargetException;
}
