/*
 * Creates the post-build style analyser for a build element. For an IFile, the enabled checks are
 * read once when the analyser is created. The list is empty when style checking is off for that
 * file. Any other element gets the NullAnalyser singleton.
 */
package kenya.eclipse.style;

import java.util.ArrayList;
import java.util.List;

import kenya.eclipse.buildext.AbstractKenyaPostBuildAnalyser;
import kenya.eclipse.buildext.IKenyaPostBuildAnalyserFactory;
import kenya.eclipse.buildext.NullAnalyser;
import kenya.eclipse.style.checkerimpl.IStyleChecker;
import kenya.eclipse.style.properties.PropertyUtils;

import org.eclipse.core.resources.IFile;

public class StyleCheckingFactory implements IKenyaPostBuildAnalyserFactory {

	/**
	 * @see kenya.eclipse.buildext.IKenyaPostBuildAnalyserFactory#createAnalyser(Object)
	 */
	public AbstractKenyaPostBuildAnalyser createAnalyser(Object configElem) {
		if (configElem instanceof IFile) {
			final IFile file = (IFile) configElem;
			final List checks = PropertyUtils.isStyleCheckingEnabled(file, true) ? PropertyUtils.getFilteredEnabledStyleChecks( file, PropertyUtils.ENABLED, true ) : new ArrayList( 0 );
			return new AbstractStylePostBuildAnalyser( file ) {
				/* (non-Javadoc)
				 * @see kenya.eclipse.style.AbstractStylePostBuildAnalyser#getCheckersToExecute()
				 */
				protected IStyleChecker[] getCheckersToExecute() {
					// A new array on each call, so callers may change it without touching the
					// stored list.
					return (IStyleChecker[]) checks.toArray(new IStyleChecker[checks.size()]);
				}
			};
		}
		else
			return NullAnalyser.getInstance();
	}

}
