package kenya.eclipse.multieditor.kenya;

import kenya.eclipse.KenyaPlugin;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.TextEditorAction;

/**
 * Turns marking the occurrences of the name at the caret on or off, in every
 * Kenya editor (the plug-in's preference KenyaEditor.MARK_OCCURRENCES).
 */
public class ToggleMarkOccurrencesAction extends TextEditorAction {

	public ToggleMarkOccurrencesAction() {
		super(KenyaEditorMessages.getResourceBundle(), "ToggleMarkOccurrencesAction.", null, IAction.AS_CHECK_BOX);
		setActionDefinitionId(IKenyaEditorActionDefinitionIds.TOGGLE_MARK_OCCURRENCES);
	}

	/** Flips the preference: a key binding runs this action without checking it first. */
	public void run() {
		IPreferenceStore store = KenyaPlugin.getDefault().getPreferenceStore();
		store.setValue(KenyaEditor.MARK_OCCURRENCES, !store.getBoolean(KenyaEditor.MARK_OCCURRENCES));
		update();
	}

	/** @param editor the active text editor, null if there is none */
	public void setEditor(ITextEditor editor) {
		super.setEditor(editor);
		update();
	}

	/** Enabled for Kenya editors; checked while occurrences are marked. */
	public void update() {
		setEnabled(getTextEditor() instanceof KenyaEditor);
		setChecked(KenyaPlugin.getDefault().getPreferenceStore().getBoolean(KenyaEditor.MARK_OCCURRENCES));
	}
}
