/*
 * Runs a one-page wizard whose page supplies the project's name and location. On Finish, a
 * workspace operation creates the project, opens it and makes the Kenya nature its only nature.
 * The operation runs in the wizard's container with a progress monitor. A failure is logged and
 * shown in a dialog, and the wizard stays open.
 */
package kenya.eclipse.ui.wizards;

import java.lang.reflect.InvocationTargetException;

import kenya.eclipse.KenyaConstants;
import kenya.eclipse.KenyaPlugin;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.dialogs.WizardNewProjectCreationPage;

/**
 * The New Kenya Project wizard: creates and opens a project with the Kenya nature, which adds the
 * Kenya builder.
 */
public class NewProjectCreationWizard extends Wizard implements INewWizard {

	private WizardNewProjectCreationPage fMainPage;

	public NewProjectCreationWizard() {
		setWindowTitle("New Kenya Project");
		setNeedsProgressMonitor(true);
	}

	public void init(IWorkbench workbench, IStructuredSelection selection) {
	}

	public void addPages() {
		fMainPage = new WizardNewProjectCreationPage("NewKenyaProjectPage");
		fMainPage.setTitle("Kenya Project");
		fMainPage.setDescription("Create a new Kenya project.");
		addPage(fMainPage);
	}

	public boolean performFinish() {
		final IProject project = fMainPage.getProjectHandle();
		final IProjectDescription desc = project.getWorkspace().newProjectDescription(project.getName());
		// With the default location, no location URI is set, so the project goes into the
		// workspace folder.
		if (!fMainPage.useDefaults()) {
			desc.setLocationURI(fMainPage.getLocationURI());
		}
		WorkspaceModifyOperation op = new WorkspaceModifyOperation() {
			protected void execute(IProgressMonitor monitor) throws CoreException {
				project.create(desc, monitor);
				project.open(monitor);
				// natures are only configured when set on an open project
				IProjectDescription d = project.getDescription();
				// The new array replaces every nature id the description held.
				d.setNatureIds(new String[] { KenyaConstants.K_NATURE_ID });
				project.setDescription(d, monitor);
			}
		};
		try {
			// The operation runs forked and can be cancelled; a cancel arrives as
			// InterruptedException.
			getContainer().run(true, true, op);
		} catch (InvocationTargetException e) {
			KenyaPlugin.log(e.getTargetException());
			MessageDialog.openError(getShell(), "New Kenya Project",
					"The project could not be created: " + e.getTargetException().getMessage());
			// Returning false keeps the wizard open, so the user can change the name or location
			// and try again.
			return false;
		} catch (InterruptedException e) {
			return false;
		}
		return true;
	}

}
