package kenya.eclipse.debug.launcher;

import kenya.eclipse.KenyaPlugin;

/**
 * Keys and error codes shared by the launch delegate and the debug model. Every attribute key
 * starts with the plugin id, so it cannot clash with attribute keys of other plugins.
 */
public interface IKenyaLaunchConfigurationConstants {

	/**
	 * Launch configuration type id: the plugin id followed by ".KenyaApplication".
	 */
	public final static String ID_KENYA_APPLICATION = KenyaPlugin.getPluginId() + ".KenyaApplication";

	public final static String ID_KENYA_PROCESS_TYPE= "kenya";

	/**
	 * Launch configuration attribute key. The value is a string identifying
	 * the project associated with the type being debugged in a launch configuration.
	 * The format of the value is:
	 * <ul>project name</ul>
	 * Such as:
	 * <ul>demo</ul>
	 * @see ILaunchConfiguration
	 */	
	public final static String ATTR_PROJECT_NAME= KenyaPlugin.getPluginId() +  ".PROJECT_ATTR";
	
	/**
	 * Launch configuration attribute key. The value is the workspace path
	 * of the main source file to be launched, as a <code>String</code>.
	 * @see ILaunchConfiguration
	 */
	public final static String ATTR_MAIN_TYPE_NAME = KenyaPlugin.getPluginId() + ".MAIN_TYPE_NAME_ATTR";
	
	/**
	 * Launch configuration attribute key. Specifies whether to stop in the
	 * <code>main</code> method. Default value is <code>false</code>.
	 * <p>
	 * The type of the attribute is <code>boolean</code>.
	 * </p>
	 */
	public final static String ATTR_STOP_IN_MAIN = KenyaPlugin.getPluginId() + ".STOP_IN_MAIN";
	
	/**
	 * Launch configuration attribute key. The value is a <code>String</code>
	 * representing the program arguments to be used when launching a virtual machine.
	 * <p>
	 * Attribute key contained in <code>org.eclipse.core.variables.IStringVariableManager</code>
	 * variables are expanded when used with the attribute.
	 * </p>
	 * @see IStringVariableManager
	 */
	public final static String ATTR_PROGRAM_ARGUMENTS= KenyaPlugin.getPluginId() + ".PROGRAM_ARGUMENTS";	
	
	/**
	 * Launch configuration attribute key. The value is a <code>String</code>
	 * naming the working directory of the launched program.
	 */
	public final static String ATTR_WORKING_DIRECTORY= KenyaPlugin.getPluginId() + ".WORKING_DIRECTORY";

	
	// Constants: error codes for exceptions
	public static final int ERR_UNSPECIFIED_PROJECT= 100;
	/**
	 * The delegate reports every main-file failure with this one code: a missing attribute, a path
	 * outside the project, or a file that does not exist. Each code becomes the status code of the
	 * CoreException thrown by LaunchConfigurationDelegate.error.
	 */
	public static final int ERR_UNSPECIFIED_MAIN_TYPE= 101;
	public static final int ERR_NOT_A_JAVA_PROJECT= 107;	
	public static final int ERR_PROJECT_CLOSED = 124;
	public static final int ERR_INTERNAL_ERROR= 150;

}
