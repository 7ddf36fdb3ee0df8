/* Stand-in for the Kenya compiler: written from the plug-in's use of it. */
package mediator.subscription;

import mediator.IJavaCode;

/** Receives the Java code of a subscription; null when the program has errors. */
public interface IJavaCodeReceiver {
	void setJavaCode(IJavaCode code);
}
