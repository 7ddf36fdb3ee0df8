/*
 * Builds a bare source viewer with its own annotation model, outside any editor, and checks the
 * text KenyaAnnotationHover gives per line in its vertical-ruler and overview-ruler forms.
 */
package kenya.eclipse.multieditor.kenya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.AnnotationModel;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.jface.text.source.VerticalRuler;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

public class KenyaAnnotationHoverTest {

	private static final String ERROR = "org.eclipse.ui.workbench.texteditor.error";

	@Test
	public void listsTheMessagesTheRulerShowsOnTheLine() {
		Shell shell = new Shell();
		try {
			SourceViewer viewer = new SourceViewer(shell, new VerticalRuler(10), SWT.NONE);
			AnnotationModel model = new AnnotationModel();
			viewer.setDocument(new Document("int a = b;\nint c = d;\n\n"), model);
			model.addAnnotation(new Annotation(ERROR, false, "b cannot be resolved"), new Position(8, 1));
			model.addAnnotation(new Annotation(ERROR, false, "a is unused"), new Position(4, 1));
			model.addAnnotation(new Annotation(ERROR, false, "b cannot be resolved"), new Position(8, 1));
			model.addAnnotation(new Annotation(ERROR, false, "d cannot be resolved"), new Position(19, 1));
			model.addAnnotation(new Annotation("kenya.eclipse.occurrences", false, "Occurrence of 'c'"),
					new Position(15, 1));
			KenyaAnnotationHover vertical = new KenyaAnnotationHover(KenyaAnnotationHover.VERTICAL_RULER_HOVER);
			KenyaAnnotationHover overview = new KenyaAnnotationHover(KenyaAnnotationHover.OVERVIEW_RULER_HOVER);

			// several messages (each once) in a list, in any order
			String[] lines = vertical.getHoverInfo(viewer, 0).split("\n");
			// Index 0 is the header, so only the message lines after it are sorted; the duplicate
			// b message must appear once.
			Arrays.sort(lines, 1, lines.length);
			assertEquals("[Multiple markers at this line, - a is unused, - b cannot be resolved]",
					Arrays.asList(lines).toString());
			// occurrences show in the overview ruler only
			assertEquals("d cannot be resolved", vertical.getHoverInfo(viewer, 1));
			assertEquals(true, overview.getHoverInfo(viewer, 1).contains("\n- Occurrence of 'c'"));
			assertNull(vertical.getHoverInfo(viewer, 2));
		} finally {
			shell.dispose();
		}
	}
}
