/*
 * Declares the command identifiers for Kenya editor actions and extends the standard text editor
 * definition IDs, so one interface gives both the platform IDs and the Kenya ones. Each string is
 * used as an action definition (command) ID. KenyaEditorActionContributor in this package binds
 * CORRECTION_ASSIST_PROPOSALS to its correction assist action and uses TOGGLE_MARK_OCCURRENCES as
 * a global action handler key.
 */
package kenya.eclipse.multieditor.kenya;

import org.eclipse.ui.texteditor.ITextEditorActionDefinitionIds;

/**
 * Extension of ITextEditorActionDefinitionIds.
 */
public interface IKenyaEditorActionDefinitionIds extends ITextEditorActionDefinitionIds
{
    /**
     * Set as the definition ID of the correction assist retarget action, so key bindings for this
     * command reach whichever editor action it forwards to.
     */
    static final String CORRECTION_ASSIST_PROPOSALS = "kenya.eclipse.multieditor.kenya.correction.assist.proposals";
    static final String CONTENT_ASSIST_COMPLETE_PREFIX = "kenya.eclipse.multieditor.kenya.complete.prefix";

    // Code
    static final String COMMENT = "kenya.eclipse.multieditor.kenya.comment";
    /**
     * The code editing IDs below all share the "kenya.eclipse.multieditor.kenya." prefix, followed
     * by a dotted action name.
     */
    static final String UNCOMMENT = "kenya.eclipse.multieditor.kenya.uncomment";
    static final String TOGGLE_COMMENT = "kenya.eclipse.multieditor.kenya.toggle.comment";
    static final String ADD_BLOCK_COMMENT = "kenya.eclipse.multieditor.kenya.add.block.comment";
    static final String REMOVE_BLOCK_COMMENT = "kenya.eclipse.multieditor.kenya.remove.block.comment";
    static final String INDENT = "kenya.eclipse.multieditor.kenya.indent";
    static final String FORMAT = "kenya.eclipse.multieditor.kenya.format";
    
    // Refactor
    static final String RENAME_ELEMENT = "kenya.eclipse.multieditor.kenya.rename.element";
    
    // View
    final static String TOGGLE_TEXT_HOVER = "kenya.eclipse.multieditor.kenya.toggle.text.hover";
    
    // Editor
    static final String REMOVE_OCCURRENCE_ANNOTATIONS = "org.eclipse.jdt.ui.edit.text.remove.occurrence.annotations";
    
    /**
     * Interface fields are implicitly public static final, so this is a constant like the others.
     */
    final String TOGGLE_MARK_OCCURRENCES = "kenya.eclipse.multieditor.kenya.toggleMarkOccurrences";
}
