package kenya.eclipse.style;

import org.eclipse.core.resources.IMarker;

public abstract class AutomatedNAVStyleWarningResolution extends StyleWarningResolution {
	/**
	 * @param m the marker that this resolution is for
	 */
	public AutomatedNAVStyleWarningResolution(IMarker m) {
		// The label is fixed, and the default operation comes from the two-argument constructor.
		super("no automated solution available", m);
	}
	
	public abstract String getDescription();
}
