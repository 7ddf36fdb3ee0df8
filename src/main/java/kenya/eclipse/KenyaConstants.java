package kenya.eclipse;

/**
 * Centralized location of all constants needed.
 * 
 */
public interface KenyaConstants {

    /** Identifier for the build Participant. */
    public static final String EXTENSION_POINT_BUILD_PARTICIPANT =
        "postBuildAnalyserFactories";

    /** Identifier for the plugin */
    public static final String K_PLUGIN_ID = "kenya.eclipse";

    /** Identifier for the view specification. */
    public static final String VIEW_K_RES_NAV_ID = K_PLUGIN_ID + ".ui.views.KenyaResourceNavigator";

    /** Reference id to the view specification. */
    public static final String VIEW_K_DOC_OVERVIEW_ID = K_PLUGIN_ID + ".ui.views.KenyaDocumentOverview";

    /** Reference id to the view specification. */
    public static final String K_PERSPECTIVE_ID = K_PLUGIN_ID + ".ui.perspectives.KenyaPerspectiveFactory";

    /** Reference id to the preferences page specification. */
    public static final String K_PREF_PAGE_ID = K_PLUGIN_ID + ".preferences.KenyaPreferencePage";

    /** Reference id to the editor windows. */
    public static final String K_EDITOR_ID = K_PLUGIN_ID + ".editors.EditingWindow";

    /** Reference id to the Project Creation Wizard. */
    public static final String NEW_K_PRJ_WIZ_ID = K_PLUGIN_ID + ".ui.wizards.NewProjectCreationWizard";

    /** Reference id to the Kenya Project Nature */
    public static final String K_NATURE_ID = K_PLUGIN_ID + ".kenyanature";

    /** Reference id to the Decorator for Projects. */
    public static final String K_PROJECT_DECORATOR = "kenya.naturedecorator";

    /** Reference id to the Decorator for Files. */
    public static final String ERRORED_FILE_DECORATOR_ID = "kenya.filedecorator";

    //definition of Kenya file extensions
    /** The extension constant for K files */
    public static final String EXTENSION_k = "k";

    /** the suffix for K source File extensions */
    public static final String SUFFIX_STRING_k = "." + EXTENSION_k;

    /** the suffix for K source File extensions */
    public static final char[] SUFFIX_k = SUFFIX_STRING_k.toCharArray();

    /** the document partitioning id for Kenya documents */
    public final static String KENYA_PARTITIONING = "__kenya_partitioning";
    
    /** Editor tab width, read from the preference store */
    public final static int EDITOR_TAB_WIDTH = KenyaPlugin.getDefault().getPreferenceStore().getInt("tabWidth");
    
    /** should tab character be used? */
    public final static boolean USING_TAB_CHARACTER = true;
    
}
