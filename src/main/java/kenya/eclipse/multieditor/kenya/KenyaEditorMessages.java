package kenya.eclipse.multieditor.kenya;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Helper class to get NLSed messages.
 */
public class KenyaEditorMessages
{

    private static final String BUNDLE_NAME =
        "kenya.eclipse.multieditor.kenya.kenyaEditorMessages";
    /**
     * Loaded when the class initialises. A missing bundle makes the first use of this class fail.
     */
    private static final ResourceBundle RESOURCE_BUNDLE =
        ResourceBundle.getBundle(BUNDLE_NAME);

    private KenyaEditorMessages()
	{
	}

    /**
     * Localizes and returns the string with the given key from the resource bundle.
     * If there isn't any value under the given key, the key enclosed in '!' is returned.
     *
     * @param key the resource bundle key
     * @return the string with the given key from the resource bundle
     */
    public static String getString(String key)
    {
        try
        {
            return RESOURCE_BUNDLE.getString(key);
        }
        catch (MissingResourceException e)
        {
            // A missing key yields, for example, "!foo.label!" for "foo.label". The gap then shows
            // in the UI instead of throwing.
            return '!' + key + '!';
        }
    }
    
    /**
     * Returns the resource bundle managed by this class.
     * 
     * @return the resource bundle
     */
    public static ResourceBundle getResourceBundle()
    {
        return RESOURCE_BUNDLE;
    }
    
}
