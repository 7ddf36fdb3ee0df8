package kenya.eclipse.style.properties;

import java.util.ArrayList;
import java.util.List;

import kenya.eclipse.style.KenyaStyleConstants;
import kenya.eclipse.style.KenyaStyleManager;
import kenya.eclipse.style.checkerimpl.IStyleChecker;
import kenya.eclipse.style.checkerimpl.IStyleCheckerDescriptor;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.QualifiedName;

/**
 * Reads the style checking settings of a file's project from its persistent properties.
 */
public class PropertyUtils implements KenyaStyleConstants {

	private PropertyUtils() {
	}

	/**
	 * Whether style checking is on for the file's project. Only the value "false" of its
	 * PROP_STYLE_CHECKING_ENABLED property switches it off; without the property def is returned.
	 */
	public static boolean isStyleCheckingEnabled(IFile file, boolean def) {
		String value = getProperty(file.getProject(), PROP_STYLE_CHECKING_ENABLED);
		return (value == null) ? def : !DISABLED.equals(value);
	}

	/**
	 * Returns new, configured instances of the contributed style checkers whose state for the
	 * file's project equals state (ENABLED or DISABLED). A checker's state is the project's
	 * property under the checker's id; without it the descriptor's default decides if useDefaults
	 * is set, and the checker counts as disabled otherwise.
	 */
	public static List getFilteredEnabledStyleChecks(IFile file, String state, boolean useDefaults) {
		IStyleCheckerDescriptor[] descs = KenyaStyleManager.getStyleCheckerDescriptors();
		List checks = new ArrayList(descs.length);
		for (int i = 0; i < descs.length; i++) {
			String value = getProperty(file.getProject(), descs[i].getID());
			if (value == null) {
				value = (useDefaults && descs[i].isDefaultEnabled()) ? ENABLED : DISABLED;
			}
			if (value.equals(state)) {
				IStyleChecker checker = descs[i].getChecker();
				if (checker != null) {
					checks.add(checker);
				}
			}
		}
		return checks;
	}

	/**
	 * The persistent property, or null when it is not set or the project is not open.
	 */
	private static String getProperty(IProject project, QualifiedName key) {
		try {
			return project.getPersistentProperty(key);
		} catch (CoreException e) {
			return null;
		}
	}

}
