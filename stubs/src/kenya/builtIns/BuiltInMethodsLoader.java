/* Stand-in for the Kenya compiler: written from the plug-in's use of it. */
package kenya.builtIns;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kenya.types.KType;

/** The built-in methods of Kenya. */
public class BuiltInMethodsLoader {

	private static final Set fMethods = new LinkedHashSet();

	static {
		KType anything = new NamedType("@#1");
		KType none = new NamedType("void");
		fMethods.add(new BuiltInMethod("print", Collections.singletonList(anything), none));
		fMethods.add(new BuiltInMethod("println", Collections.singletonList(anything), none));
		fMethods.add(new BuiltInMethod("println", Collections.EMPTY_LIST, none));
		fMethods.add(new BuiltInMethod("readInt", Collections.EMPTY_LIST, new NamedType("int")));
		fMethods.add(new BuiltInMethod("readDouble", Collections.EMPTY_LIST, new NamedType("double")));
		fMethods.add(new BuiltInMethod("readString", Collections.EMPTY_LIST, new NamedType("String")));
		fMethods.add(new BuiltInMethod("readChar", Collections.EMPTY_LIST, new NamedType("char")));
	}

	/** the IBuiltInMethods */
	public static Set getBuiltInMethods() {
		return fMethods;
	}

	/** A type known by its name. */
	private static class NamedType implements KType {
		private final String fName;

		NamedType(String name) {
			fName = name;
		}

		public String getName() {
			return fName;
		}

		public String toString() {
			return fName;
		}
	}

	/** A built-in method by its name and the KTypes of its parameters and result. */
	private static class BuiltInMethod implements IBuiltInMethod {
		private final String fName;
		private final List fParameters;
		private final KType fReturnType;

		BuiltInMethod(String name, List parameters, KType returnType) {
			fName = name;
			fParameters = parameters;
			fReturnType = returnType;
		}

		public String getName() {
			return fName;
		}

		public List getMethodParameters() {
			return fParameters;
		}

		public KType getReturnType() {
			return fReturnType;
		}

		public String toString() {
			return fReturnType + " " + fName + fParameters.toString().replace('[', '(').replace(']', ')');
		}
	}
}
