/* Stand-in for the Kenya compiler: written from the plug-in's use of it. */
package mediator.subscription;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import mediator.CheckedCode;
import mediator.ICheckedCode;
import mediator.IJavaCode;
import mediator.JavaCode;

/**
 * Checks and translates Kenya programs: once on request (check, translate), or for subscriptions,
 * whose input is checked and translated anew on each update and handed to their receivers.
 */
public class MediationService {

	private static MediationService fInstance;

	/** subscription id -> Subscription */
	private final Map fSubscriptions = new HashMap();
	private int fLastId;

	/** runs the updates one after the other, off the callers' threads */
	private final ExecutorService fUpdater = Executors.newSingleThreadExecutor(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "Kenya mediation");
			t.setDaemon(true);
			return t;
		}
	});

	public static synchronized MediationService getInstance() {
		if (fInstance == null) {
			fInstance = new MediationService();
		}
		return fInstance;
	}

	/**
	 * Registers a subscription; either receiver may be null.
	 * @return the id of the subscription
	 */
	public synchronized String subscribe(MediatorInput input, ICheckedCodeReceiver checkedCodeReceiver, IJavaCodeReceiver javaCodeReceiver) {
		String id = "subscription" + ++fLastId;
		fSubscriptions.put(id, new Subscription(input, checkedCodeReceiver, javaCodeReceiver));
		return id;
	}

	public synchronized void unsubscribe(String subscriptionId) {
		fSubscriptions.remove(subscriptionId);
	}

	/**
	 * Reads the subscription's input again, checks and translates it off the caller's thread,
	 * and hands the results to its receivers (the Java code is null when the program has errors).
	 */
	public void provideASyncSubscriptionUpdate(final String subscriptionId) {
		fUpdater.execute(new Runnable() {
			public void run() {
				Subscription s;
				synchronized (MediationService.this) {
					s = (Subscription) fSubscriptions.get(subscriptionId);
				}
				if (s == null) {
					return;
				}
				ICheckedCode code = check(s.fInput);
				if (s.fCheckedCodeReceiver != null) {
					s.fCheckedCodeReceiver.setCheckedCode(code);
				}
				if (s.fJavaCodeReceiver != null) {
					s.fJavaCodeReceiver.setJavaCode(translate(code));
				}
			}
		});
	}

	/** Checks the program the input gives, on the caller's thread. */
	public ICheckedCode check(MediatorInput input) {
		return new CheckedCode(input.getReader());
	}

	/** The Java code of a checked program, or null when it has errors. */
	public IJavaCode translate(ICheckedCode code) {
		return code.isErroredCode() ? null : new JavaCode(code.getProgram());
	}

	/** An input and the receivers of its results. */
	private static class Subscription {
		final MediatorInput fInput;
		final ICheckedCodeReceiver fCheckedCodeReceiver;
		final IJavaCodeReceiver fJavaCodeReceiver;

		Subscription(MediatorInput input, ICheckedCodeReceiver checkedCodeReceiver, IJavaCodeReceiver javaCodeReceiver) {
			fInput = input;
			fCheckedCodeReceiver = checkedCodeReceiver;
			fJavaCodeReceiver = javaCodeReceiver;
		}
	}
}
