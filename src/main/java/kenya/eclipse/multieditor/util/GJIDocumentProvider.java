package kenya.eclipse.multieditor.util;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.source.AnnotationModel;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.ui.texteditor.AbstractDocumentProvider;

/**
 * This is a Document Provider which provides an document object for the 
 * GeneratedJavaInput instances.
 */
public class GJIDocumentProvider extends AbstractDocumentProvider {
  
  
  /** returns an empty annotation model => there is no real annotation from error markers. */
  protected IAnnotationModel createAnnotationModel(Object element) throws CoreException {
	  // An empty model is returned, so no error markers are ever shown on the generated text.
	  return new AnnotationModel();
  }
  
  /** no Operation Runner is provided */
  protected IRunnableContext getOperationRunner(IProgressMonitor monitor) {
	  // With no runner, the base provider runs its operations directly.
	  return null;
  }
  
  /** no changed should be performed on the generated text => tehrefor no saving */
  protected void doSaveDocument(IProgressMonitor monitor, Object element, IDocument document, boolean overwrite) throws CoreException {
  }

  /** returns the content appropriate for the generated java editor. */
  protected IDocument createDocument(Object element) throws CoreException {
     if(element instanceof GeneratedJavaInput) {
        GeneratedJavaInput input= (GeneratedJavaInput)element;
        // getAdapter returns null when the input has no GeneratedJava, and the code below then
        // falls through.
        GeneratedJava genjava= (GeneratedJava)input.getAdapter(GeneratedJava.class);
        if (genjava != null) {
        	String contents = genjava.getContentsAsString();
        	return new Document(contents);
        }
     }
     // Other elements, or inputs without generated code, get an empty document rather than null.
     return new Document();
  }

}
