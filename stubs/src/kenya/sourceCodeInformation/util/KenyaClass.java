/* Stand-in for the Kenya compiler: written from the plug-in's use of it. */
package kenya.sourceCodeInformation.util;

import kenya.sourceCodeInformation.interfaces.IClass;

/** A Kenya type by its name, e.g. int, String, int[], Point. */
public class KenyaClass implements IClass {
	private final String fName;

	public KenyaClass(String name) {
		fName = name;
	}

	public String getName() {
		return fName;
	}

	public boolean equals(Object o) {
		return o instanceof IClass && fName.equals(((IClass) o).getName());
	}

	public int hashCode() {
		return fName.hashCode();
	}

	public String toString() {
		return fName;
	}
}
