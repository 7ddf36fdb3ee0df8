package kenya.eclipse.buildext.util;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.Position;

/**
 * Sets standard properties of markers.
 */
public class MarkerPropertySetter {

	protected MarkerPropertySetter() {

	}

	/**
	 * Places the marker on a range of its file's text.
	 * 
	 * @param marker
	 *            the marker
	 * @param pos
	 *            the range in the document of the file
	 * @throws CoreException
	 *             if the marker does not exist
	 */
	public static void setLocation(IMarker marker, Position pos) throws CoreException {
		marker.setAttribute(IMarker.CHAR_START, pos.getOffset());
		marker.setAttribute(IMarker.CHAR_END, pos.getOffset() + pos.getLength());
	}
}
