/*
 * Gives the plug-in's "tabWidth" preference a default of 4 in the default scope, used until a user
 * sets another value.
 */
package kenya.eclipse;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.core.runtime.preferences.DefaultScope;

/**
 * Sets the defaults of the plug-in's preferences.
 */
public class KenyaPreferenceInitializer extends AbstractPreferenceInitializer {

	public void initializeDefaultPreferences() {
		DefaultScope.INSTANCE.getNode(KenyaPlugin.getPluginId()).putInt("tabWidth", 4);
	}
}
