/* Stand-in for the Kenya compiler: written from the plug-in's use of it. */
package mediator.subscription;

import java.io.Reader;

/** The source of a Kenya program, read anew for each check. */
public abstract class MediatorInput {
	public abstract Reader getReader();
}
