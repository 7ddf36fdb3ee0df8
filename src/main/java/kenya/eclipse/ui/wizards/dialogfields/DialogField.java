package kenya.eclipse.ui.wizards.dialogfields;

/**
 * A field of a wizard page or dialog; listeners are told of its changes through
 * {@link IDialogFieldListener}.
 */
public class DialogField {

}
