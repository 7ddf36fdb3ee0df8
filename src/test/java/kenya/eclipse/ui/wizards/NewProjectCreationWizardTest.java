/*
 * Each test drives the New Kenya Project wizard in a real WizardDialog in the UI thread, checks
 * the project it made, and deletes that project in a finally block. finishWizard opens the dialog
 * without blocking, gathers all its controls through collect, types into the Text fields, presses
 * Finish by sending a Selection event, and returns the project handle for the name.
 */
package kenya.eclipse.ui.wizards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kenya.eclipse.KenyaConstants;
import kenya.eclipse.KenyaNature;
import kenya.eclipse.buildext.KenyaBuilder;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

/** File > New > Kenya Project, run through its dialog as the workbench runs it. */
public class NewProjectCreationWizardTest {

	@Test
	public void createsOpenProjectWithNatureAndBuilder() throws Exception {
		// A null location leaves the default location in place.
		IProject p = finishWizard("wizDefault", null);
		try {
			assertTrue(p.isOpen());
			assertTrue(p.getNature(KenyaConstants.K_NATURE_ID) instanceof KenyaNature);
			ICommand[] spec = p.getDescription().getBuildSpec();
			// The build spec must hold exactly one command, the Kenya builder.
			assertEquals(1, spec.length);
			assertEquals(KenyaBuilder.BUILDER_ID, spec[0].getBuilderName());
			assertEquals(ResourcesPlugin.getWorkspace().getRoot().getLocation().append("wizDefault"), p.getLocation());
		} finally {
			p.delete(true, true, null);
		}
	}

	@Test
	public void createsProjectAtChosenLocation() throws Exception {
		// The timestamp gives each run a fresh directory.
		File dir = new File(System.getProperty("java.io.tmpdir"), "kenyaWizardTest" + System.currentTimeMillis());
		IProject p = finishWizard("wizElsewhere", dir.getPath());
		try {
			assertEquals(new Path(dir.getPath()), p.getLocation());
			// The .project file on disk shows that the project's content is in the chosen
			// directory.
			assertTrue(new File(dir, ".project").isFile());
			assertTrue(p.isOpen() && p.hasNature(KenyaConstants.K_NATURE_ID));
		} finally {
			p.delete(true, true, null);
		}
	}

	/**
	 * Opens the wizard registered under its id in a dialog, types the project name (and, if
	 * given, a location instead of the default one) into its page and presses Finish.
	 */
	private static IProject finishWizard(String name, String location) throws Exception {
		INewWizard wizard = (INewWizard) PlatformUI.getWorkbench().getNewWizardRegistry()
				.findWizard(KenyaConstants.NEW_K_PRJ_WIZ_ID).createWizard();
		wizard.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
		WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
		// Without blocking, open returns at once, so this thread can go on to fill in and press
		// the dialog's widgets.
		dialog.setBlockOnOpen(false);
		dialog.open();
		try {
			List widgets = new ArrayList();
			// Pre-order collection: the first Text found is taken as the name field and the second
			// as the location field.
			collect(dialog.getShell(), widgets);
			Button finish = null;
			List texts = new ArrayList();
			for (int i = 0; i < widgets.size(); i++) {
				Object w = widgets.get(i);
				if (w instanceof Text) {
					texts.add(w);
				} else if (w instanceof Button && Integer.valueOf(IDialogConstants.FINISH_ID).equals(((Button) w).getData())) {
					finish = (Button) w;
				} else if (w instanceof Button && (((Button) w).getStyle() & SWT.CHECK) != 0 && location != null) {
					((Button) w).setSelection(false); // "Use default location"
					((Button) w).notifyListeners(SWT.Selection, new Event());
				}
			}
			((Text) texts.get(0)).setText(name);
			if (location != null) {
				((Text) texts.get(1)).setText(location);
			}
			// Checked before pressing so that a page that rejects the input fails here with a
			// message.
			assertTrue("page complete", wizard.canFinish());
			finish.notifyListeners(SWT.Selection, new Event());
			// A finished dialog closes, which leaves it without a shell.
			assertTrue("dialog closed", dialog.getShell() == null);
		} finally {
			// Closes the dialog when Finish failed or an assertion threw, so it is not left open
			// for the next test.
			if (dialog.getShell() != null) {
				dialog.close();
			}
		}
		// A handle only: if the wizard made no project, the callers' assertions fail on it.
		return ResourcesPlugin.getWorkspace().getRoot().getProject(name);
	}

	private static void collect(Control c, List into) {
		into.add(c);
		if (c instanceof Composite) {
			Control[] children = ((Composite) c).getChildren();
			for (int i = 0; i < children.length; i++) {
				collect(children[i], into);
			}
		}
	}
}
