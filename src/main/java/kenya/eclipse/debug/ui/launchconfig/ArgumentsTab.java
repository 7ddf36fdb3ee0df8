/*
 * Edits two string attributes of a Kenya launch configuration, the program arguments and the
 * working directory, through two text fields. initializeFrom copies the attributes into the
 * fields, each edit asks the dialog to refresh, and performApply writes the trimmed text back,
 * removing an attribute whose field is blank. createControl must run before initializeFrom or
 * performApply, since both use the fields it creates.
 */
package kenya.eclipse.debug.ui.launchconfig;

import kenya.eclipse.KenyaPlugin;
import kenya.eclipse.debug.launcher.IKenyaLaunchConfigurationConstants;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * The arguments tab of a Kenya launch configuration: the program arguments (variables are
 * substituted at launch) and the working directory.
 */
public class ArgumentsTab extends AbstractLaunchConfigurationTab {

	/**
	 * Created in createControl; they hold the text of ATTR_PROGRAM_ARGUMENTS and
	 * ATTR_WORKING_DIRECTORY.
	 */
	private Text fArgumentsText;
	private Text fWorkingDirectoryText;

	public void createControl(Composite parent) {
		Composite comp = new Composite(parent, SWT.NONE);
		// A single column, so each label sits above its field.
		comp.setLayout(new GridLayout(1, false));
		setControl(comp);
		// Shared by both fields: any edit makes the dialog refresh its buttons and messages from
		// this tab.
		ModifyListener listener = new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				updateLaunchConfigurationDialog();
			}
		};

		new Label(comp, SWT.NONE).setText("Program &arguments:");
		// Multi-line and wrapping so long argument lists stay visible; the 60-pixel height hint
		// and vertical grab give it the spare height.
		fArgumentsText = new Text(comp, SWT.MULTI | SWT.WRAP | SWT.BORDER | SWT.V_SCROLL);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.heightHint = 60;
		fArgumentsText.setLayoutData(gd);
		fArgumentsText.addModifyListener(listener);

		new Label(comp, SWT.NONE).setText("&Working directory:");
		fWorkingDirectoryText = new Text(comp, SWT.SINGLE | SWT.BORDER);
		// Single line, stretched across the width only.
		fWorkingDirectoryText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		fWorkingDirectoryText.addModifyListener(listener);
	}

	/**
	 * No attributes: no arguments and no working directory.
	 */
	public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
	}

	public void initializeFrom(ILaunchConfiguration configuration) {
		try {
			// A missing attribute shows as an empty field; a CoreException is only logged, leaving
			// any field not yet set unchanged.
			fArgumentsText.setText(configuration.getAttribute(IKenyaLaunchConfigurationConstants.ATTR_PROGRAM_ARGUMENTS, ""));
			fWorkingDirectoryText.setText(configuration.getAttribute(IKenyaLaunchConfigurationConstants.ATTR_WORKING_DIRECTORY, ""));
		} catch (CoreException e) {
			KenyaPlugin.log(e);
		}
	}

	/**
	 * Empty fields are stored as no attribute.
	 */
	public void performApply(ILaunchConfigurationWorkingCopy configuration) {
		// A null value removes the attribute from the working copy rather than storing an empty
		// string.
		configuration.setAttribute(IKenyaLaunchConfigurationConstants.ATTR_PROGRAM_ARGUMENTS, valueOf(fArgumentsText));
		configuration.setAttribute(IKenyaLaunchConfigurationConstants.ATTR_WORKING_DIRECTORY, valueOf(fWorkingDirectoryText));
	}

	private String valueOf(Text text) {
		// Surrounding whitespace is dropped, so "  -v  " is stored as "-v" and a field of only
		// spaces as no attribute.
		String value = text.getText().trim();
		return (value.length() == 0) ? null : value;
	}

	public String getName() {
		return "Arguments";
	}
}
