/* Stand-in for the Kenya compiler: written from the plug-in's use of it. */
package mediator.subscription;

import mediator.ICheckedCode;
import mediator.IJavaCode;

/**
 * Checks and translates Kenya programs: once on request (check, translate), or for subscriptions,
 * whose input is checked and translated anew on each update and handed to their receivers.
 */
public class MediationService {

	public static MediationService getInstance() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Registers a subscription; either receiver may be null.
	 * @return the id of the subscription
	 */
	public String subscribe(MediatorInput input, ICheckedCodeReceiver checkedCodeReceiver, IJavaCodeReceiver javaCodeReceiver) {
		throw new UnsupportedOperationException();
	}

	public void unsubscribe(String subscriptionId) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Reads the subscription's input again, checks and translates it off the caller's thread,
	 * and hands the results to its receivers (the Java code is null when the program has errors).
	 */
	public void provideASyncSubscriptionUpdate(String subscriptionId) {
		throw new UnsupportedOperationException();
	}

	/** Checks the program the input gives, on the caller's thread. */
	public ICheckedCode check(MediatorInput input) {
		throw new UnsupportedOperationException();
	}

	/** The Java code of a checked program, or null when it has errors. */
	public IJavaCode translate(ICheckedCode code) {
		throw new UnsupportedOperationException();
	}
}
