package kenya.eclipse.style;

import kenya.eclipse.KenyaPlugin;
import kenya.eclipse.style.checkerimpl.IStyleCheckerDescriptor;
import kenya.eclipse.style.checkerimpl.StyleCheckerDescriptor;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

/**
 * Gives the style checkers contributed to the <code>styleCheckers</code> extension point and
 * keeps the quick fixes of the style markers.
 */
public class KenyaStyleManager {

	private static final StyleResolutionManager fResolutionManager = new StyleResolutionManager();

	private static IStyleCheckerDescriptor[] fDescriptors;

	private KenyaStyleManager() {
	}

	public static StyleResolutionManager getResolutionManager() {
		return fResolutionManager;
	}

	/**
	 * The descriptors of all contributed style checkers, in the order of the registry. They are
	 * read once.
	 */
	public static synchronized IStyleCheckerDescriptor[] getStyleCheckerDescriptors() {
		if (fDescriptors == null) {
			IConfigurationElement[] elements = Platform.getExtensionRegistry().getConfigurationElementsFor(
					KenyaPlugin.getPluginId(), KenyaStyleConstants.EXTENSION_POINT_STYLE_CHECKER);
			fDescriptors = new IStyleCheckerDescriptor[elements.length];
			for (int i = 0; i < elements.length; i++) {
				fDescriptors[i] = new StyleCheckerDescriptor(elements[i]);
			}
		}
		return fDescriptors;
	}

}
