/*
 * Walks the given resources, descending into containers, and keeps the workspace path of each .k
 * file whose checked code has a function named main. All resources feed one shared list, and a
 * path already in it is not added again, so a folder and a file inside it yield that file once. A
 * file is judged by reading it in its charset and checking it through the mediation service.
 */
package kenya.eclipse.debug;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import kenya.eclipse.KenyaConstants;
import kenya.sourceCodeInformation.interfaces.IFunction;

import mediator.subscription.MediationService;
import mediator.subscription.MediatorInput;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;

/**
 * Finds the runnable Kenya programs: the <code>.k</code> files that define <code>main</code>.
 */
public class KenyaTypeSearchEngine {

	public KenyaTypeSearchEngine() {
	}

	/**
	 * @param resources files, and containers searched with everything inside them
	 * @return the workspace paths of the Kenya files among them that define main
	 */
	public IPath[] search(IResource[] resources) throws CoreException {
		final List result = new ArrayList();
		IResourceVisitor visitor = new IResourceVisitor() {
			public boolean visit(IResource resource) throws CoreException {
				if (resource instanceof IFile && KenyaConstants.EXTENSION_k.equals(resource.getFileExtension())
						&& definesMain((IFile) resource) && !result.contains(resource.getFullPath())) {
					result.add(resource.getFullPath());
				}
				// Returning true lets the visit go on into the members of folders and projects.
				return true;
			}
		};
		for (int i = 0; i < resources.length; i++) {
			resources[i].accept(visitor);
		}
		return (IPath[]) result.toArray(new IPath[result.size()]);
	}

	private boolean definesMain(IFile file) throws CoreException {
		InputStream contents = file.getContents();
		final Reader reader = new InputStreamReader(contents, Charset.forName(file.getCharset()));
		MediatorInput input = new MediatorInput() {
			public Reader getReader() {
				return reader;
			}
		};
		IFunction[] functions;
		try {
			functions = MediationService.getInstance().check(input).getFunctions();
		} finally {
			// Runs whether or not the check throws, so close is called on the file's stream; an
			// IOException from closing is ignored.
			try {
				contents.close();
			} catch (IOException e) {
			}
		}
		for (int i = 0; i < functions.length; i++) {
			// Only the name is compared, so any function named main counts whatever its
			// parameters.
			if ("main".equals(functions[i].getName())) {
				return true;
			}
		}
		return false;
	}
}
