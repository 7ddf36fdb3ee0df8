/*
 * Runs a list of style checkers on one Kenya file after a build, in a background system job. The
 * Java code is ignored. Each checked code passed in schedules a job that clears the file's old
 * style markers and stored resolutions. It then runs the checkers from getCheckersToExecute in
 * order and stores each checker's marker resolutions for the file.
 */
package kenya.eclipse.style;

import kenya.eclipse.KenyaPlugin;
import kenya.eclipse.buildext.AbstractKenyaPostBuildAnalyser;
import kenya.eclipse.style.checkerimpl.IStyleChecker;

import mediator.ICheckedCode;
import mediator.IJavaCode;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public abstract class AbstractStylePostBuildAnalyser extends AbstractKenyaPostBuildAnalyser {
	
	/**
	 * Returns the array of Style Checkers that is to be run, in order.
	 * Returns a copied array whose contents is modifiable.
	 */
	protected abstract IStyleChecker[] getCheckersToExecute();

	protected IFile fFile = null;
	
	/**
	 * Private and only reachable from the public constructor, so every subclass must supply a
	 * file.
	 */
	private AbstractStylePostBuildAnalyser() {
	}
	
	public AbstractStylePostBuildAnalyser(IFile file) {
		this();
		fFile = file;
	}
	
	/*
	 * @see kenya.eclipse.buildext.AbstractKenyaPostBuildAnalyser#setJavaCode(mediator.IJavaCode)
	 */
	public void setJavaCode(IJavaCode code) { }

	public void setCheckedCode( final ICheckedCode code ) {
		Job run = new Job( "KenyaStyleChecking" ) {
			public IStatus run(IProgressMonitor monitor) {
				if (monitor == null)
					monitor = new NullProgressMonitor();
				
				// remove the markers and resolutions of the previous check
				try {
					// If deleting markers or clearing resolutions fails, the job ends with OK
					// status and runs no checker.
					fFile.deleteMarkers( KenyaStyleConstants.KENYA_STYLE_MARKER, false, IResource.DEPTH_ZERO );
					KenyaStyleManager.getResolutionManager().clearResolutions(fFile);
				}
				catch( CoreException ce ) { return Status.OK_STATUS; }
				
				IStyleChecker[] checkers = getCheckersToExecute();
				// One unit per checker plus one final unit. For example, three checkers give 4
				// units: each checker reports its unit in the finally block even when it fails,
				// and the last unit is reported after the loop.
				final int totalWork = 1 + checkers.length;
				monitor.beginTask(this.getName(), totalWork);
				
				for (int i=0; i<checkers.length; i++) {
					// Checked before each checker. On cancel or an inaccessible file, the
					// remaining checkers are skipped, and markers from the checkers already run
					// stay.
					if (monitor.isCanceled() || !fFile.isAccessible())
						return Status.CANCEL_STATUS;
					
					IStyleChecker c = checkers[i];
					monitor.subTask(new StringBuffer("Executing - ").append(c.getDescriptor().getName()).toString());
					try {
						c.performCheck(code, fFile);
						KenyaStyleManager.getResolutionManager().addResolutions(fFile, c.getMarkerResolutionMap());
					}
					catch (Exception e) {
						// A failing checker is logged and the loop goes on to the next one.
						KenyaPlugin.log(new StringBuffer("Error while executing StyleChecker \"").append(c.getDescriptor().getName()).append("\": ").append(e).toString(), e);
					}
					finally {
						monitor.worked(1);
					}
				}
				
				monitor.worked(1);
				return Status.OK_STATUS;
			}
		};
		
		// run as a system job, hidden from the user
		run.setSystem(true);
		run.schedule();
	}

}
