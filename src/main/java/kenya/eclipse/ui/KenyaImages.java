package kenya.eclipse.ui;

import kenya.eclipse.KenyaPlugin;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The images of the plug-in. An image key is "kenya.eclipse." followed by the name of an icon in
 * <code>icons/obj16/</code>, e.g. "kenya.eclipse.methpub_obj.gif".
 */
public class KenyaImages {

	private static final String NAME_PREFIX = KenyaPlugin.getPluginId() + ".";

	/** The enabled code assist icon. */
	public static final ImageDescriptor DESC_ELCL_CODE_ASSIST = create("elcl16/codeassist_co.gif");

	/** The disabled code assist icon. */
	public static final ImageDescriptor DESC_DLCL_CODE_ASSIST = create("dlcl16/codeassist_co.gif");

	protected KenyaImages() {

	}

	/**
	 * Returns the image of a key, from the plug-in's image registry, which disposes it.
	 * 
	 * @param key
	 *            the key, e.g. "kenya.eclipse.field_public_obj.gif"
	 * @return the image
	 */
	public static Image getImage(String key) {
		ImageRegistry registry = KenyaPlugin.getDefault().getImageRegistry();
		if (registry.getDescriptor(key) == null) {
			registry.put(key, create("obj16/" + key.substring(NAME_PREFIX.length())));
		}
		return registry.get(key);
	}

	private static ImageDescriptor create(String path) {
		return AbstractUIPlugin.imageDescriptorFromPlugin(KenyaPlugin.getPluginId(), "icons/" + path);
	}
}
