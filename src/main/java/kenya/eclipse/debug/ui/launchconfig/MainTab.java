/*
 * Edits the project, the main file and the stop-in-main flag of a Kenya launch configuration. The
 * Search button runs KenyaTypeSearchEngine over the named project, or the whole workspace when the
 * project field is blank, and fills both fields from the path the user picks. isValid requires an
 * open project and an existing file whose full path lies inside it, and a failed search keeps the
 * tab invalid until the project or main field is edited. initializeFrom and performApply copy the
 * three attributes between the configuration and the widgets made in createControl.
 */
package kenya.eclipse.debug.ui.launchconfig;

import kenya.eclipse.KenyaPlugin;
import kenya.eclipse.debug.KenyaTypeSearchEngine;
import kenya.eclipse.debug.launcher.IKenyaLaunchConfigurationConstants;
import kenya.eclipse.debug.ui.launcher.TypeSelectionDialog;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * The main tab of a Kenya launch configuration: the project, the main file and whether to stop
 * in main.
 */
public class MainTab extends AbstractLaunchConfigurationTab {

	/**
	 * Created in createControl and read by performApply, isValid and searchMainFile.
	 */
	private Text fProjectText;
	private Text fMainText;
	private Button fStopInMainButton;
	/** the error of the last search, shown until the project or main file is changed */
	private String fSearchError;

	/**
	 * Shared by the project and main fields: editing either clears a search error before the
	 * dialog revalidates.
	 */
	private ModifyListener fModifyListener = new ModifyListener() {
		public void modifyText(ModifyEvent e) {
			fSearchError = null;
			updateLaunchConfigurationDialog();
		}
	};

	public void createControl(Composite parent) {
		Composite comp = new Composite(parent, SWT.NONE);
		// Three columns: label, field and, on the main row, the Search button; the project field
		// spans two columns so it lines up with the main field and button together.
		comp.setLayout(new GridLayout(3, false));
		setControl(comp);

		new Label(comp, SWT.NONE).setText("&Project:");
		fProjectText = new Text(comp, SWT.SINGLE | SWT.BORDER);
		fProjectText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		fProjectText.addModifyListener(fModifyListener);

		new Label(comp, SWT.NONE).setText("&Main file:");
		fMainText = new Text(comp, SWT.SINGLE | SWT.BORDER);
		fMainText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		fMainText.addModifyListener(fModifyListener);
		Button search = createPushButton(comp, "&Search...", null);
		search.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				searchMainFile();
			}
		});

		// The checkbox spans all three columns; toggling it refreshes the dialog like an edit but
		// leaves any search error in place.
		fStopInMainButton = createCheckButton(comp, "St&op in main");
		fStopInMainButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
		fStopInMainButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				updateLaunchConfigurationDialog();
			}
		});
	}

	/**
	 * Lets the user choose among the Kenya programs of the project (of the workspace if no
	 * project is given).
	 */
	private void searchMainFile() {
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		String projectName = fProjectText.getText().trim();
		// A blank project field searches the whole workspace root; a name the workspace rejects
		// gives null and the search is skipped without a message.
		IResource scope = (projectName.length() > 0) ? (IResource) findProject(projectName) : root;
		if (scope == null) {
			return;
		}
		IPath[] types;
		try {
			types = new KenyaTypeSearchEngine().search(new IResource[] {scope});
		} catch (CoreException e) {
			// The message is kept so the refresh below shows it through isValid.
			fSearchError = e.getMessage();
			updateLaunchConfigurationDialog();
			return;
		}
		TypeSelectionDialog dialog = new TypeSelectionDialog(getShell(), types);
		dialog.setTitle("Select the main file");
		dialog.setMultipleSelection(false);
		if (dialog.open() == Window.OK) {
			IPath type = (IPath) dialog.getFirstResult();
			// A chosen workspace path proj/src/Hello.k fills the main field with
			// /proj/src/Hello.k, written with the platform's separator, and the project field with
			// its first segment, proj.
			fMainText.setText(type.makeAbsolute().toOSString());
			// Each setText fires fModifyListener, which clears any search error and refreshes the
			// dialog.
			fProjectText.setText(type.makeRelative().uptoSegment(1).toString());
		}
	}

	/**
	 * No attributes: the project and main file are chosen on this tab, and main is not stopped in.
	 */
	public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
	}

	public void initializeFrom(ILaunchConfiguration configuration) {
		try {
			// Absent attributes show as empty fields and an unchecked box; a CoreException is only
			// logged.
			fProjectText.setText(configuration.getAttribute(IKenyaLaunchConfigurationConstants.ATTR_PROJECT_NAME, ""));
			fMainText.setText(configuration.getAttribute(IKenyaLaunchConfigurationConstants.ATTR_MAIN_TYPE_NAME, ""));
			fStopInMainButton.setSelection(configuration.getAttribute(IKenyaLaunchConfigurationConstants.ATTR_STOP_IN_MAIN, false));
		} catch (CoreException e) {
			KenyaPlugin.log(e);
		}
	}

	public void performApply(ILaunchConfigurationWorkingCopy configuration) {
		// Unlike ArgumentsTab, blank fields are stored as empty strings rather than removed.
		configuration.setAttribute(IKenyaLaunchConfigurationConstants.ATTR_PROJECT_NAME, fProjectText.getText().trim());
		configuration.setAttribute(IKenyaLaunchConfigurationConstants.ATTR_MAIN_TYPE_NAME, fMainText.getText().trim());
		configuration.setAttribute(IKenyaLaunchConfigurationConstants.ATTR_STOP_IN_MAIN, fStopInMainButton.getSelection());
	}

	/**
	 * Valid when the project is open and the main file is in it.
	 */
	public boolean isValid(ILaunchConfiguration launchConfig) {
		// A pending search error is shown and fails at once; otherwise this call with null clears
		// the last message before the checks below.
		setErrorMessage(fSearchError);
		if (fSearchError != null) {
			return false;
		}
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		// A blank or rejected name gives null from findProject and fails here, as does a project
		// that is closed or does not exist.
		IProject project = findProject(fProjectText.getText().trim());
		if (project == null || !project.isOpen()) {
			setErrorMessage("Specify an open project");
			return false;
		}
		String main = fMainText.getText().trim();
		IPath path = new Path(main);
		// The main path must start with the project's full path, be a well-formed file path and
		// exist: with project proj, /proj/src/Hello.k can pass, while /other/Hello.k fails the
		// prefix test and /proj alone is no file path.
		if (!project.getFullPath().isPrefixOf(path) || !ResourcesPlugin.getWorkspace().validatePath(main, IResource.FILE).isOK()
				|| !root.getFile(path).exists()) {
			setErrorMessage("Specify a Kenya file of the project");
			return false;
		}
		return true;
	}

	/** @return the project of that name, null when the workspace allows no such name */
	private static IProject findProject(String name) {
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		// validateName rejects, among others, the empty name, so a blank project field gives null.
		return workspace.validateName(name, IResource.PROJECT).isOK() ? workspace.getRoot().getProject(name) : null;
	}

	public String getName() {
		return "Main";
	}
}
