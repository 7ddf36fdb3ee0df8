package kenya.eclipse.multieditor.kenya;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.IAnnotationHover;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.ui.editors.text.EditorsUI;
import org.eclipse.ui.texteditor.AnnotationPreference;

/**
 * Hover of the vertical or the overview ruler: the messages of the annotations
 * on the hovered line that the ruler shows.
 */
public class KenyaAnnotationHover implements IAnnotationHover {

	/** hover of the vertical ruler */
	public static final int VERTICAL_RULER_HOVER = 0;
	/** hover of the overview ruler */
	public static final int OVERVIEW_RULER_HOVER = 1;

	/** the ruler of this hover */
	private int fMode;

	/**
	 * @param mode VERTICAL_RULER_HOVER or OVERVIEW_RULER_HOVER
	 */
	public KenyaAnnotationHover(int mode) {
		fMode = mode;
	}

	/**
	 * Returns the message of the annotation on the line, or a list of them when
	 * there are several; null when there is none.
	 */
	public String getHoverInfo(ISourceViewer sourceViewer, int lineNumber) {
		IAnnotationModel model = sourceViewer.getAnnotationModel();
		if (model == null) {
			return null;
		}
		List messages = new ArrayList();
		Iterator it = model.getAnnotationIterator();
		while (it.hasNext()) {
			Annotation a = (Annotation) it.next();
			Position p = model.getPosition(a);
			try {
				if (a.getText() != null && p != null && !p.isDeleted() && isShown(a)
						&& sourceViewer.getDocument().getLineOfOffset(p.getOffset()) == lineNumber
						&& !messages.contains(a.getText())) {
					messages.add(a.getText());
				}
			} catch (BadLocationException e) {
				// a stale position: left out
			}
		}
		if (messages.isEmpty()) {
			return null;
		}
		if (messages.size() == 1) {
			return (String) messages.get(0);
		}
		StringBuffer buf = new StringBuffer("Multiple markers at this line");
		for (it = messages.iterator(); it.hasNext();) {
			buf.append("\n- ").append(it.next());
		}
		return buf.toString();
	}

	/** whether this hover's ruler shows the annotation */
	private boolean isShown(Annotation a) {
		AnnotationPreference preference = EditorsUI.getAnnotationPreferenceLookup().getAnnotationPreference(a);
		if (preference == null) {
			return true;
		}
		String key = fMode == VERTICAL_RULER_HOVER ? preference.getVerticalRulerPreferenceKey()
				: preference.getOverviewRulerPreferenceKey();
		return key == null || EditorsUI.getPreferenceStore().getBoolean(key);
	}
}
