/* Stand-in for the Kenya compiler: written from the plug-in's use of it. */
package mediator;

import java.io.Reader;

/** The Java translation of a Kenya program. */
public interface IJavaCode {
	/** the Java source of the program as one class of the given name */
	Reader getCode(String className);
}
