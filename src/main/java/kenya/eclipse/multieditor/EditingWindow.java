package kenya.eclipse.multieditor;

import kenya.eclipse.KenyaConstants;
import kenya.eclipse.KenyaPlugin;
import kenya.eclipse.multieditor.kenya.KenyaEditor;
import kenya.eclipse.multieditor.util.GJIDocumentProvider;
import kenya.eclipse.multieditor.util.GeneratedJava;
import kenya.eclipse.multieditor.util.GeneratedJavaInput;

import mediator.IJavaCode;
import mediator.subscription.IJavaCodeReceiver;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.editors.text.TextEditor;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.ide.IGotoMarker;
import org.eclipse.ui.part.MultiPageEditorPart;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * The editor of Kenya files (KenyaConstants.K_EDITOR_ID). Its first page is
 * the Kenya source (KenyaEditor), its second the read-only Java translation of
 * that source, refreshed each time the translation changes.
 */
public class EditingWindow extends MultiPageEditorPart implements IJavaCodeReceiver, IGotoMarker {

	/** the Kenya page */
	private KenyaEditor fKenyaEditor;
	/** the Generated Java page */
	private TextEditor fJavaEditor;
	/** the translation shown on the Generated Java page */
	private GeneratedJava fGeneratedJava;

	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		super.init(site, input);
		setPartName(input.getName());
	}

	/** Both pages get a site that reports the Kenya editor's id. */
	protected IEditorSite createSite(IEditorPart editor) {
		return new AdaptedMultiPageEditorSite(this, editor);
	}

	protected void createPages() {
		// The translation exists before the Kenya page subscribes, since the first
		// update may arrive at once.
		String name = getEditorInput().getName();
		if (name.endsWith(KenyaConstants.SUFFIX_STRING_k)) {
			name = name.substring(0, name.length() - KenyaConstants.SUFFIX_STRING_k.length());
		}
		fGeneratedJava = new GeneratedJava(name);
		try {
			fKenyaEditor = new KenyaEditor(this);
			setPageText(addPage(fKenyaEditor, getEditorInput()), "Kenya");
			fJavaEditor = new TextEditor() {
				protected void initializeEditor() {
					super.initializeEditor();
					setDocumentProvider(new GJIDocumentProvider());
				}
			};
			setPageText(addPage(fJavaEditor, new GeneratedJavaInput(fGeneratedJava)), "Generated Java");
		} catch (PartInitException e) {
			KenyaPlugin.log(e);
		}
	}

	/**
	 * Receives the translation of the Kenya page's text (null while it has errors)
	 * and, when its text changed, refreshes the Generated Java page.
	 */
	public void setJavaCode(IJavaCode code) {
		fGeneratedJava.setJavaCode(code);
		if (!fGeneratedJava.hasChanged()) {
			return;
		}
		PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
			public void run() {
				IDocumentProvider provider = fJavaEditor == null ? null : fJavaEditor.getDocumentProvider();
				if (provider == null) {
					return;
				}
				try {
					provider.resetDocument(fJavaEditor.getEditorInput());
				} catch (CoreException e) {
					KenyaPlugin.log(e);
				}
			}
		});
	}

	public void doSave(IProgressMonitor monitor) {
		fKenyaEditor.doSave(monitor);
	}

	public void doSaveAs() {
		fKenyaEditor.doSaveAs();
		setInput(fKenyaEditor.getEditorInput());
		setPartName(getEditorInput().getName());
	}

	public boolean isSaveAsAllowed() {
		return true;
	}

	/** Shows the Kenya page with the marker's text selected. */
	public void gotoMarker(IMarker marker) {
		setActivePage(0);
		IDE.gotoMarker(fKenyaEditor, marker);
	}

	/**
	 * Answers the Kenya page for KenyaEditor and ITextEditor, whichever page is
	 * showing, and this editor for IGotoMarker.
	 */
	public Object getAdapter(Class adapter) {
		if (adapter == KenyaEditor.class || adapter == ITextEditor.class) {
			return fKenyaEditor;
		}
		if (adapter == IGotoMarker.class) {
			return this;
		}
		return super.getAdapter(adapter);
	}
}
