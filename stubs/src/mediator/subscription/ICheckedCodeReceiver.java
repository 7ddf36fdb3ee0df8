/* Stand-in for the Kenya compiler: written from the plug-in's use of it. */
package mediator.subscription;

import mediator.ICheckedCode;

/** Receives the checked code of a subscription. */
public interface ICheckedCodeReceiver {
	void setCheckedCode(ICheckedCode code);
}
