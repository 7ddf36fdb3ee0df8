/* Stand-in for the Kenya compiler: written from the plug-in's use of it. */
package kenya.sourceCodeInformation.util;

import kenya.sourceCodeInformation.interfaces.IClass;
import kenya.sourceCodeInformation.interfaces.ISourceCodeLocation;
import kenya.sourceCodeInformation.interfaces.IVariable;

/** A declared variable, parameter or constant. */
public class Variable implements IVariable {
	private final String fName;
	private final IClass fType;
	private final ISourceCodeLocation fPosition;

	public Variable(String name, IClass type, ISourceCodeLocation position) {
		fName = name;
		fType = type;
		fPosition = position;
	}

	public String getName() {
		return fName;
	}

	public IClass getType() {
		return fType;
	}

	public ISourceCodeLocation getPosition() {
		return fPosition;
	}

	public String toString() {
		return fType + " " + fName;
	}
}
