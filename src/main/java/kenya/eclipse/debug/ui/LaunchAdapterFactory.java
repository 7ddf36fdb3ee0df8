package kenya.eclipse.debug.ui;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IDebugElement;

/**
 * Adapts the Kenya debug elements to their launch, which is how the debug UI finds the launch of
 * a suspended thread (to switch to the Debug perspective).
 */
public class LaunchAdapterFactory implements IAdapterFactory {

	public Object getAdapter(Object adaptableObject, Class adapterType) {
		return ((IDebugElement) adaptableObject).getLaunch();
	}

	public Class[] getAdapterList() {
		return new Class[] {ILaunch.class};
	}
}
