/*
 * Builds the Kenya launch configuration dialog from the Kenya main and arguments tabs, followed by
 * the standard source lookup and common tabs.
 */
package kenya.eclipse.debug.ui.launchconfig;

import org.eclipse.debug.ui.AbstractLaunchConfigurationTabGroup;
import org.eclipse.debug.ui.CommonTab;
import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.debug.ui.ILaunchConfigurationTab;
import org.eclipse.debug.ui.sourcelookup.SourceLookupTab;

public class KenyaLaunchConfigurationTabGroup extends AbstractLaunchConfigurationTabGroup
{
	/* (non-Javadoc)
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTabGroup#createTabs(org.eclipse.debug.ui.ILaunchConfigurationDialog, java.lang.String)
	 */
	public void createTabs (ILaunchConfigurationDialog dialog, String mode)
	{
		// Tabs appear in this array's order, and the mode is ignored, so run and debug get the
		// same tabs.
		setTabs(new ILaunchConfigurationTab [] {
			new MainTab(),
			new ArgumentsTab(),
			new SourceLookupTab(),
			new CommonTab()
			});
	}
}
