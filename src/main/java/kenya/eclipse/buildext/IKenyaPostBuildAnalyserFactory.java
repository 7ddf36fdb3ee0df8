package kenya.eclipse.buildext;

/**
 * Makes the analysers that the Kenya builder runs on a file once it has been checked.
 * Factories are contributed through the <code>postBuildAnalyserFactories</code> extension point.
 */
public interface IKenyaPostBuildAnalyserFactory {

	/**
	 * Creates the analyser for one build element; the builder passes the <code>IFile</code> that
	 * was checked.
	 */
	public AbstractKenyaPostBuildAnalyser createAnalyser(Object configElem);

}
