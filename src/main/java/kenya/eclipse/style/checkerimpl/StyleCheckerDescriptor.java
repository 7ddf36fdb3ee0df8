package kenya.eclipse.style.checkerimpl;

import java.util.HashMap;
import java.util.Map;

import kenya.eclipse.KenyaPlugin;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.QualifiedName;

/**
 * Describes a style checker contributed to the <code>styleCheckers</code> extension point: its
 * <code>id</code>, <code>name</code>, <code>enabledByDefault</code> and <code>class</code>
 * attributes and its <code>attribute</code> children (name and value), which configure it.
 */
public class StyleCheckerDescriptor implements IStyleCheckerDescriptor {

	private final IConfigurationElement fElement;
	private final QualifiedName fID;
	private final String fName;
	private final boolean fDefaultEnabled;
	/** configuration attribute name to its value (String) */
	private final Map fAttributes;

	public StyleCheckerDescriptor(IConfigurationElement element) {
		fElement = element;
		fID = new QualifiedName(element.getNamespaceIdentifier(), element.getAttribute("id"));
		fName = element.getAttribute("name");
		fDefaultEnabled = !Boolean.FALSE.toString().equals(element.getAttribute("enabledByDefault"));
		IConfigurationElement[] atts = element.getChildren("attribute");
		fAttributes = new HashMap(atts.length);
		for (int i = 0; i < atts.length; i++) {
			fAttributes.put(atts[i].getAttribute("name"), atts[i].getAttribute("value"));
		}
	}

	/**
	 * Creates a new checker on each call, configured with the contribution's attributes, so
	 * checks running at the same time share no state. Returns null (and logs) if it cannot be
	 * created.
	 */
	public IStyleChecker getChecker() {
		try {
			IStyleChecker checker = (IStyleChecker) fElement.createExecutableExtension("class");
			checker.setDescriptor(this);
			checker.configure(fAttributes);
			return checker;
		} catch (CoreException e) {
			KenyaPlugin.log(e);
			return null;
		}
	}

	public QualifiedName getID() {
		return fID;
	}

	public boolean isDefaultEnabled() {
		return fDefaultEnabled;
	}

	public String getName() {
		return fName;
	}

}
