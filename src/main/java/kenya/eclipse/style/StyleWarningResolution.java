package kenya.eclipse.style;

import kenya.eclipse.multieditor.kenya.refactoring.DocumentModificationOperation;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IMarkerResolution2;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.DocumentProviderRegistry;
import org.eclipse.ui.texteditor.IDocumentProvider;

/**
 * A quick fix bound to one marker, which applies its document operation when chosen.
 */
public class StyleWarningResolution implements IMarkerResolution2 {

	protected String fLabel;
	/**
	 * Stays null unless a subclass assigns it, in which case getDescription returns null.
	 */
	protected String fDescription;
	protected final IMarker fValidFor;
	protected final DocumentModificationOperation fOperation;
	
	/**
	 * Creates a StyleWarningResolution.
	 * The label is what is shown in a Quick Fix/QuickAssist view for a particular marker and must be
	 * self-descriptive.  The description provides more detail on what the correction does.  For example,
	 * the label may be "Transform \"SomeEventType.eventAttr\" access", while the description may be
	 * "Changes access from a dot-access to a forward indexer access.". 
	 * 
	 * @param label the resolution's label
	 * @param marker the marker that this resolution corrects
	 * @param operation an operation to run when this resolution is selected.
	 */
	public StyleWarningResolution(String label, IMarker marker, DocumentModificationOperation operation) {
		fLabel = label;
		fValidFor = marker;
		fOperation = operation;
	}
	
	public StyleWarningResolution(String label, IMarker marker) {
		this(label, marker, new DocumentModificationOperation());
	}
	
	public String getDescription() {
		return fDescription;
	}

	public Image getImage() {
		return null;
	}
	public String getLabel() {
		return fLabel;
	}

	public void run(IMarker marker) {
		// Only the marker this resolution was created for is handled. Any other marker is ignored.
		if (marker.equals(fValidFor)) {
			// The cast assumes the marker sits on a file.
			IFile f = (IFile) marker.getResource();
			final FileEditorInput input = new FileEditorInput(f);
			// The document comes from the provider registered for this file input, and the
			// operation edits that document.
			final IDocumentProvider provider = DocumentProviderRegistry.getDefault().getDocumentProvider(input);
			final IDocument doc = provider.getDocument(input);
			
			fOperation.run(doc);
		}
	}

}
