/* Stand-in for the Kenya compiler: written from the plug-in's use of it. */
package kenya.sourceCodeInformation.util;

import kenya.sourceCodeInformation.interfaces.IClass;
import kenya.sourceCodeInformation.interfaces.IFunction;
import kenya.sourceCodeInformation.interfaces.ISourceCodeLocation;
import kenya.sourceCodeInformation.interfaces.IVariable;
import minijava.node.AFuncDecDeclaration;

/** A function of a checked program; toString() gives its signature, e.g. "int f(int x, String s)". */
public class Function implements IFunction {
	private final String fName;
	private final AFuncDecDeclaration fNode;
	private final IVariable[] fArguments;
	private final IClass fReturnType;
	private final ISourceCodeLocation fPosition;

	public Function(String name, AFuncDecDeclaration node, IVariable[] arguments, IClass returnType, ISourceCodeLocation position) {
		fName = name;
		fNode = node;
		fArguments = arguments;
		fReturnType = returnType;
		fPosition = position;
	}

	public String getName() {
		return fName;
	}

	public AFuncDecDeclaration getDeclarationNode() {
		return fNode;
	}

	public IVariable[] getArguments() {
		return fArguments;
	}

	public IClass getReturnType() {
		return fReturnType;
	}

	public ISourceCodeLocation getPosition() {
		return fPosition;
	}

	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append(fReturnType).append(' ').append(fName).append('(');
		for (int i = 0; i < fArguments.length; i++) {
			buf.append(i > 0 ? ", " : "").append(fArguments[i]);
		}
		return buf.append(')').toString();
	}
}
