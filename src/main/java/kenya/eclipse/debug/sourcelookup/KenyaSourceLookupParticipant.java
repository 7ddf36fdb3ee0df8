package kenya.eclipse.debug.sourcelookup;

import kenya.eclipse.debug.launcher.IKenyaLaunchConfigurationConstants;
import kenya.eclipse.debug.model.KStackFrame;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.sourcelookup.AbstractSourceLookupParticipant;

/**
 * Maps a Kenya stack frame to the launched Kenya file.
 */
public class KenyaSourceLookupParticipant extends AbstractSourceLookupParticipant {

	/**
	 * @return the workspace path of the launched file for a Kenya stack frame, otherwise
	 *         <code>null</code>
	 */
	public String getSourceName(Object object) throws CoreException {
		if (object instanceof KStackFrame) {
			return ((KStackFrame) object).getLaunch().getLaunchConfiguration().getAttribute(IKenyaLaunchConfigurationConstants.ATTR_MAIN_TYPE_NAME, (String) null);
		}
		return null;
	}

	public Object[] findSourceElements(Object object) throws CoreException {
		String name = getSourceName(object);
		if (name == null) {
			return new Object[0];
		}
		return new Object[] {ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(name))};
	}
}
