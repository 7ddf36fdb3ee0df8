/*
 * Keeps the Kenya builder in the build spec of the nature's project. configure appends it once,
 * and deconfigure removes the first matching entry. setProject must be called before either, since
 * both read the project's description.
 */
package kenya.eclipse;

import kenya.eclipse.buildext.KenyaBuilder;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.runtime.CoreException;

/**
 * The Kenya project nature (<code>KenyaConstants.K_NATURE_ID</code>); it adds the Kenya builder to
 * its project's build spec.
 */
public class KenyaNature implements IProjectNature {

	private IProject fProject;

	public void configure() throws CoreException {
		IProjectDescription desc = fProject.getDescription();
		ICommand[] commands = desc.getBuildSpec();
		for (int i = 0; i < commands.length; i++) {
			// An existing entry means the builder is already configured, so calling configure
			// twice never adds a duplicate.
			if (KenyaBuilder.BUILDER_ID.equals(commands[i].getBuilderName())) {
				return;
			}
		}
		// The builder goes last. For example, a spec of two commands becomes three, with the Kenya
		// builder at index 2.
		ICommand[] newCommands = new ICommand[commands.length + 1];
		System.arraycopy(commands, 0, newCommands, 0, commands.length);
		ICommand command = desc.newCommand();
		command.setBuilderName(KenyaBuilder.BUILDER_ID);
		newCommands[commands.length] = command;
		desc.setBuildSpec(newCommands);
		fProject.setDescription(desc, null);
	}

	public void deconfigure() throws CoreException {
		IProjectDescription desc = fProject.getDescription();
		ICommand[] commands = desc.getBuildSpec();
		for (int i = 0; i < commands.length; i++) {
			if (KenyaBuilder.BUILDER_ID.equals(commands[i].getBuilderName())) {
				// This copies the commands before index i and then those after it, closing the
				// gap. Nothing changes when no entry matches.
				ICommand[] newCommands = new ICommand[commands.length - 1];
				System.arraycopy(commands, 0, newCommands, 0, i);
				System.arraycopy(commands, i + 1, newCommands, i, commands.length - i - 1);
				desc.setBuildSpec(newCommands);
				fProject.setDescription(desc, null);
				return;
			}
		}
	}

	public IProject getProject() {
		return fProject;
	}

	public void setProject(IProject project) {
		fProject = project;
	}

}
