package kenya.eclipse.buildext;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kenya.eclipse.KenyaConstants;
import kenya.eclipse.KenyaPlugin;

import mediator.ICheckedCode;
import mediator.IJavaCode;
import mediator.subscription.MediationService;
import mediator.subscription.MediatorInput;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.text.IDocument;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.DocumentProviderRegistry;
import org.eclipse.ui.texteditor.IDocumentProvider;

/**
 * Builder of Kenya projects: checks each added or changed Kenya file with the Kenya compiler and
 * hands its checked code and Java code to an analyser of every factory contributed to the
 * <code>postBuildAnalyserFactories</code> extension point.
 */
public class KenyaBuilder extends IncrementalProjectBuilder {

	/** The id of this builder, as declared in plugin.xml */
	public static final String BUILDER_ID = KenyaConstants.K_PLUGIN_ID + ".kenyabuilder";

	/** the analyser factories of the current build */
	private List fFactories;

	protected IProject[] build(int kind, Map args, IProgressMonitor monitor) throws CoreException {
		fFactories = getFactories();
		IResourceDelta delta = (kind == FULL_BUILD) ? null : getDelta(getProject());
		if (delta == null) {
			getProject().accept(new IResourceVisitor() {
				public boolean visit(IResource resource) throws CoreException {
					checkResource(resource);
					return true;
				}
			});
		} else {
			delta.accept(new IResourceDeltaVisitor() {
				public boolean visit(IResourceDelta d) throws CoreException {
					if (d.getKind() == IResourceDelta.REMOVED) {
						if (isKenyaFile(d.getResource())) {
							IFile file = (IFile) d.getResource();
							getDocumentProvider(file).disconnect(new FileEditorInput(file));
						}
					}
					// only new files and changed contents; marker changes alone are no reason
					else if (d.getKind() == IResourceDelta.ADDED
							|| (d.getKind() == IResourceDelta.CHANGED && (d.getFlags() & IResourceDelta.CONTENT) != 0)) {
						checkResource(d.getResource());
					}
					return true;
				}
			});
		}
		return null;
	}

	private static boolean isKenyaFile(IResource resource) {
		return resource.getType() == IResource.FILE
				&& KenyaConstants.EXTENSION_k.equals(resource.getFileExtension());
	}

	/**
	 * Checks the resource if it is a Kenya file.
	 */
	private void checkResource(IResource resource) throws CoreException {
		if (isKenyaFile(resource)) {
			checkFile((IFile) resource);
		}
	}

	/**
	 * The document provider the registry gives for the file. The style checkers and their quick
	 * fixes read the file's document from it, and it holds one only while connected to the file:
	 * each checked file is connected once and stays so until it is removed.
	 */
	private static IDocumentProvider getDocumentProvider(IFile file) {
		return DocumentProviderRegistry.getDefault().getDocumentProvider(new FileEditorInput(file));
	}

	/**
	 * Checks and translates the file and hands the results to a new analyser of each factory.
	 */
	private void checkFile(IFile file) throws CoreException {
		final String text = readText(file);
		FileEditorInput editorInput = new FileEditorInput(file);
		IDocumentProvider provider = getDocumentProvider(file);
		IDocument doc = provider.getDocument(editorInput);
		if (doc == null) {
			provider.connect(editorInput);
		} else if (!text.equals(doc.get()) && !provider.canSaveDocument(editorInput)) {
			// a file made anew (e.g. in a project deleted and created again) leaves the old text
			provider.disconnect(editorInput);
			provider.connect(editorInput);
		}
		MediatorInput input = new MediatorInput() {
			public Reader getReader() {
				return new StringReader(text);
			}
		};
		MediationService service = MediationService.getInstance();
		ICheckedCode code = service.check(input);
		IJavaCode javaCode = service.translate(code);

		for (int i = 0; i < fFactories.size(); i++) {
			AbstractKenyaPostBuildAnalyser analyser =
				((IKenyaPostBuildAnalyserFactory) fFactories.get(i)).createAnalyser(file);
			analyser.setCheckedCode(code);
			analyser.setJavaCode(javaCode);
		}
	}

	private static String readText(IFile file) throws CoreException {
		StringBuffer buf = new StringBuffer();
		InputStream in = file.getContents(true);
		try {
			Reader r = new InputStreamReader(in, file.getCharset());
			char[] chars = new char[4096];
			for (int n = r.read(chars); n > 0; n = r.read(chars)) {
				buf.append(chars, 0, n);
			}
			r.close();
		} catch (IOException e) {
			throw new CoreException(new Status(IStatus.ERROR, KenyaPlugin.getPluginId(), IStatus.OK,
					"Could not read " + file.getFullPath(), e));
		}
		return buf.toString();
	}

	/**
	 * Creates the factories contributed to the postBuildAnalyserFactories extension point. A
	 * factory that cannot be created is logged and left out.
	 */
	private static List getFactories() {
		IConfigurationElement[] elements = Platform.getExtensionRegistry().getConfigurationElementsFor(
				KenyaPlugin.getPluginId(), KenyaConstants.EXTENSION_POINT_BUILD_PARTICIPANT);
		List factories = new ArrayList(elements.length);
		for (int i = 0; i < elements.length; i++) {
			try {
				factories.add(elements[i].createExecutableExtension("class"));
			} catch (CoreException e) {
				KenyaPlugin.log(e);
			}
		}
		return factories;
	}
}
