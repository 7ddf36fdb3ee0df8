package kenya.eclipse.multieditor.kenya;

import java.util.Iterator;
import java.util.ResourceBundle;

import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.text.source.IVerticalRulerInfo;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.SelectMarkerRulerAction;

/**
 * Ruler action that selects the text of an annotation (a compiler error, a
 * marker, ...) on the clicked line of the ruler.
 */
public class KenyaSelectAnnotationRulerAction extends SelectMarkerRulerAction {

	private ITextEditor fEditor;
	/** the position of the annotation on the clicked line, null if there is none */
	private Position fPosition;

	public KenyaSelectAnnotationRulerAction(ResourceBundle bundle, String prefix, ITextEditor editor,
			IVerticalRulerInfo ruler) {
		super(bundle, prefix, editor, ruler);
		fEditor = editor;
	}

	/** Finds the annotation on the clicked line; enabled if there is one. */
	public void update() {
		fPosition = null;
		IAnnotationModel model = fEditor.getDocumentProvider().getAnnotationModel(fEditor.getEditorInput());
		if (model != null) {
			Iterator it = model.getAnnotationIterator();
			while (it.hasNext() && fPosition == null) {
				Position p = model.getPosition((Annotation) it.next());
				if (p != null && !p.isDeleted() && includesRulerLine(p, getDocument())) {
					fPosition = p;
				}
			}
		}
		setEnabled(fPosition != null);
	}

	/** Selects the text of the annotation on the clicked line. */
	public void run() {
		update();
		if (fPosition != null) {
			fEditor.selectAndReveal(fPosition.getOffset(), fPosition.getLength());
		}
	}
}
