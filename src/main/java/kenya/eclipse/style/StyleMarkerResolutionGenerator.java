package kenya.eclipse.style;

import org.eclipse.core.resources.IMarker;
import org.eclipse.ui.IMarkerResolution;
import org.eclipse.ui.IMarkerResolutionGenerator2;

/**
 * Hands out the quick fixes stored for a style marker (type
 * <code>KenyaStyleConstants.KENYA_STYLE_MARKER</code>).
 */
public class StyleMarkerResolutionGenerator implements IMarkerResolutionGenerator2 {

	public boolean hasResolutions(IMarker marker) {
		return getResolutions(marker).length > 0;
	}

	public IMarkerResolution[] getResolutions(IMarker marker) {
		return KenyaStyleManager.getResolutionManager().getResolutions(marker);
	}

}
