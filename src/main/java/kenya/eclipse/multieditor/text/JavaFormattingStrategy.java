package kenya.eclipse.multieditor.text;

import org.eclipse.jface.text.formatter.ContextBasedFormattingStrategy;

/**
 * The master formatting strategy of the Kenya code partitions. Formatting is
 * disabled: KenyaSourceViewerConfiguration builds the formatter with this
 * strategy but hands out none, so this strategy leaves the text as it is.
 */
public class JavaFormattingStrategy extends ContextBasedFormattingStrategy {
}
