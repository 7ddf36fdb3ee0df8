package kenya.eclipse.debug.bridge;

import java.lang.reflect.InvocationTargetException;

/**
 * Connects two communicators, one at each end: a call made by one of them is answered by the
 * other.
 */
public class CommunicationBridge implements ICommunicationBridge {

	private IBridgeCommunicator[] fPorts = new IBridgeCommunicator[2];

	/**
	 * Puts the partner at the first free end.
	 */
	public void addPort(IBridgeCommunicator partner) {
		setPort(partner, FREE_POSITION);
	}

	/**
	 * Puts the partner at the given end, or at the first free one for FREE_POSITION, and tells it
	 * of this bridge.
	 */
	public void setPort(IBridgeCommunicator partner, int bridgePosition) {
		if (bridgePosition == FREE_POSITION) {
			bridgePosition = (fPorts[A_POSITION] == null) ? A_POSITION : B_POSITION;
		}
		fPorts[bridgePosition] = partner;
		if (partner.getBridge() != this) {
			partner.setBridge(this);
		}
	}

	/**
	 * Invokes the method on the communicator at the other end.
	 */
	public Object invokeRemote(IBridgeCommunicator communicator, String methodName, Object[] args) throws InvocationTargetException {
		IBridgeCommunicator other = (fPorts[A_POSITION] == communicator) ? fPorts[B_POSITION] : fPorts[A_POSITION];
		if (other == null) {
			throw new InvocationTargetException(new NullPointerException("no partner on the bridge"));
		}
		return other.invokeRemote(methodName, args);
	}
}
