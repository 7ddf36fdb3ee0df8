/*
 * Callback notified when a dialog field reports a change.
 */
package kenya.eclipse.ui.wizards.dialogfields;

public interface IDialogFieldListener {
    
	public abstract void dialogFieldChanged(DialogField field);
}
