/*
 * A single shared post-build analyser whose two setters discard the checked and Java code passed
 * to them.
 */
package kenya.eclipse.buildext;

import mediator.ICheckedCode;
import mediator.IJavaCode;

/**
 * An analyser that ignores what it is given.
 */
public class NullAnalyser extends AbstractKenyaPostBuildAnalyser {

	private static final NullAnalyser fInstance = new NullAnalyser();

	/**
	 * Private, so the instance returned by getInstance is the only one.
	 */
	private NullAnalyser() {
	}

	public static NullAnalyser getInstance() {
		return fInstance;
	}

	public void setCheckedCode(ICheckedCode code) {
	}

	public void setJavaCode(IJavaCode code) {
	}

}
