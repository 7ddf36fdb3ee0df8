/*
 * Constants shared by style checking: the checker extension-point id, the per-file property key
 * with its "true" and "false" values, and the marker type id, which is the plugin id plus
 * ".kenyaStyleMarker".
 */
package kenya.eclipse.style;

import kenya.eclipse.KenyaPlugin;

import org.eclipse.core.runtime.QualifiedName;

public interface KenyaStyleConstants {
	
	
	public final static String EXTENSION_POINT_STYLE_CHECKER = "styleCheckers";
	
	public final static QualifiedName PROP_STYLE_CHECKING_ENABLED = new QualifiedName(KenyaPlugin.getPluginId(), ".enableStyleChecks");
	public final static String ENABLED = Boolean.TRUE.toString();
	public final static String DISABLED = Boolean.FALSE.toString();
	
	public final static String KENYA_STYLE_MARKER = new StringBuffer(String.valueOf(KenyaPlugin.getPluginId()))
			.append(".kenyaStyleMarker").toString();
}
