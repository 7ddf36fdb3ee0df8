package kenya.eclipse.buildext;

import mediator.ICheckedCode;
import mediator.IJavaCode;

/**
 * Receives the results of building one Kenya file: first its checked code, then its Java
 * translation (null when the code has errors).
 */
public abstract class AbstractKenyaPostBuildAnalyser {

	public abstract void setCheckedCode(ICheckedCode code);

	public abstract void setJavaCode(IJavaCode code);

}
