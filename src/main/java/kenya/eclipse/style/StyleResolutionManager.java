package kenya.eclipse.style;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.ui.IMarkerResolution;

/**
 * Keeps, per file, the quick fixes that the style checkers made for their markers.
 */
public class StyleResolutionManager {

	/** IFile to a Map of IMarker to its resolution or array of resolutions */
	private final Map fResolutions = new HashMap();

	public synchronized void clearResolutions(IFile file) {
		fResolutions.remove(file);
	}

	/**
	 * Adds the checker's map of markers to resolutions for the file.
	 */
	public synchronized void addResolutions(IFile file, Map markerToResolutions) {
		Map map = (Map) fResolutions.get(file);
		if (map == null) {
			map = new HashMap();
			fResolutions.put(file, map);
		}
		map.putAll(markerToResolutions);
	}

	/**
	 * The resolutions stored for the marker, never null. The checkers store either one
	 * resolution or an array of them; both are accepted.
	 */
	public synchronized IMarkerResolution[] getResolutions(IMarker marker) {
		Map map = (Map) fResolutions.get(marker.getResource());
		Object res = (map == null) ? null : map.get(marker);
		if (res instanceof IMarkerResolution[]) {
			return (IMarkerResolution[]) res;
		} else if (res instanceof IMarkerResolution) {
			return new IMarkerResolution[] { (IMarkerResolution) res };
		}
		return new IMarkerResolution[0];
	}

}
