package kenya.eclipse;

import java.util.Arrays;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * A helper class that gathers and provides access to information on Kenya
 * conventions that may not be related to the JVM specification.
 * <p>
 * All methods provided by this class are static.
 * </p>
 */
public final class KenyaConventions implements KenyaConstants {

	/**
	 * The keywords defined by the Kenya programming language.
	 */
	public static final String[] KENYA_KEYWORDS = new String[] { "class", "const",
			"if", "else", "while", "return", "switch", "case", "break",
			"default", "for", "assert", "new", "enum" };


    /**
     * The types defined by the Kenya programming language.
     */
    public static final String[] KENYA_TYPES = new String[] { "boolean", "char", "int", "double", "String", "void" };
    
    /**
     * The constants defined by the Kenya programming language.
     */
    public static final String[] KENYA_CONSTANTS = new String[] { "false", "null", "true" };


	/**
	 * Keywords of language. This includes Kenya, Java and Java type names.
	 */
	private static final String[] jkKeyWords;
    
	static {
        /* Keywords of the Java Language only. */
        String[] javaKeyWords = new String[] { "abstract",
                "byte", "catch", "continue", "do",
                "extends", "final", "finally", "float", "implements", "import", "instanceof",
                "interface", "long", "native", "package", "private", "protected",
                "public", "short", "static", "super", "synchronized", "this",
                "throw", "throws", "transient", "try", "volatile" };

		// collect keywords and types from Java and Kenya
		int len = javaKeyWords.length + KENYA_KEYWORDS.length + KENYA_TYPES.length + KENYA_CONSTANTS.length;
		// The length is the sum of all four lists so the four copies below fill the array exactly;
		// a null slot left over would make the sort throw.
		String[] jkres = new String[len];

		// start is the offset where the next list begins: the 29 Java words take 0..28, then Kenya
		// keywords 29..42, types 43..48 and constants 49..51, 52 entries in all.
		int start = 0;
		System.arraycopy(javaKeyWords, 0, jkres, start, javaKeyWords.length);
        start += javaKeyWords.length;
		System.arraycopy(KENYA_KEYWORDS, 0, jkres, start, KENYA_KEYWORDS.length);
		start += KENYA_KEYWORDS.length;
        System.arraycopy(KENYA_TYPES, 0, jkres, start, KENYA_TYPES.length);
        start += KENYA_TYPES.length;
        System.arraycopy(KENYA_CONSTANTS, 0, jkres, start, KENYA_CONSTANTS.length);

		// The sort is required because clashesWithReservedWord uses binary search, which gives
		// undefined results on an unsorted array.
		Arrays.sort(jkres);
		jkKeyWords = jkres;
	}

	/**
	 * Private constructor to avoid instantiation of this utility class.
	 */
	private KenyaConventions() {
		// cannot be instantiated
	}

	/**
	 * Returns <code>true</code> if the given identifier clashes with any
	 * language specific keyword; <code>false</code> otherwise.
	 * 
	 * @param id
	 *            an identifier
	 * @return true if keyword error
	 */
	public static boolean clashesWithReservedWord(String id) {
		// Only an exact, case-sensitive match gives a non-negative index, so "Class" does not
		// clash while "class" does.
		int s = Arrays.binarySearch(jkKeyWords, id);
		if (s >= 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Check to see if this is a legal identifier
	 * 
	 * @param name
	 *            identifier to be checked
	 * @return illegal characters detected
	 */
	private static boolean containsIllegalCharacters(String name) {
		// String.matches must match the whole name, so any character outside ASCII letters,
		// digits, '_' and '$' rejects it.
		String regex = "[a-zA-Z_$][a-zA-Z_0-9$]*";
		return !name.matches(regex);//verification for illegal characters in id
	}

    /**
     * Validates given typeName. Returns an error or warning status if the name
     * does not comply with Kenya conventions: Type names must not be empty,
     * must not start or end with a blank, must not contain dots, must not be
     * a Kenya or Java keyword, must be a valid identifier and a valid file
     * name; they should not contain the $ sign and should start with an upper
     * case character.
     *
     * @return OK status if valid. Otherwise a status with ERROR or WARNING
     * severity
     */
	public static IStatus validateKenyaTypeName(String name) {
		// Null and empty are checked first because the later checks call charAt(0) and a binary
		// search on the name.
		if (name == null || name.length() == 0)
			return new Status(IStatus.ERROR, K_PLUGIN_ID, -1, "Type name is empty", null);
		String trimmed = name.trim();
		// Any leading or trailing whitespace is an error, e.g. " Foo".
		if (!name.equals(trimmed))
			return new Status(IStatus.ERROR, K_PLUGIN_ID, -1,
			        "Type name is not valid. A Kenya/Java type name must not start or end with a blank", null);
		// Any dot rejects the whole name, so "Foo.k" gets the file extension error below.
		int index = name.lastIndexOf('.');
		if (index == -1) {
			// The keyword check runs before the identifier check so "int" reports a keyword clash
			// rather than a generic message.
			if (clashesWithReservedWord(name)) {
				return new Status(IStatus.ERROR, K_PLUGIN_ID, -1,
						"Type name is not valid. The type name '"
								+ name
								+ "' clashes with a reserved keyword or operator in either Kenya or Java",
						null);
			}
			if (containsIllegalCharacters(name)) {
				return new Status(
						IStatus.ERROR,
						K_PLUGIN_ID,
						-1,
						"Type name is not valid. The type name '"
								+ name
								+ "' is not a valid Kenya/Java identifier",
						null);
			}
			if (Character.isDigit(name.charAt(0))) {
				return new Status(IStatus.ERROR, K_PLUGIN_ID, -1,
						"Type name is not valid. Identifiers cannot start with a digit.", null);
			}
            // The workspace status is returned unchanged, so its own severity and message reach
            // the caller.
            IStatus status= ResourcesPlugin.getWorkspace().validateName(name, IResource.FILE);
			if (!status.isOK())
				return status;
			// Warnings come after every error check, so a warning never hides an error; '$' passes
			// the identifier check and only warns.
			if (name.indexOf('$') >= 0) {
				return new Status(IStatus.WARNING, K_PLUGIN_ID, -1,
						"Type name is discouraged. By convention, Kenya/Java type names usually don't contain the $ character", null);
			}
			// A lower case start such as "foo" is only a warning.
			if (name.length() > 0 && Character.isLowerCase(name.charAt(0)))
			{
				return new Status(IStatus.WARNING, K_PLUGIN_ID, -1,
						"Type name is discouraged. By convention, Kenya/Java type names usually start with an uppercase letter", null);
			}
			return new Status(IStatus.OK, K_PLUGIN_ID, 0, "", null); //$NON-NLS-1$
		} else {
			return new Status(
					IStatus.ERROR,
					K_PLUGIN_ID,
					-1,
					"There is no need to specify a file extension. Kenya type names also must not contain any dots",
					null); //$NON-NLS-1$
		}
	}
}
