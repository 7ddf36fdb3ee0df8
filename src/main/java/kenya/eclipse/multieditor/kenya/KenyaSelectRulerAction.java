/*
 * Installs a Kenya annotation selection action on the editor's vertical ruler. The
 * AbstractRulerActionDelegate base class calls createAction with the target editor and ruler info.
 * The action it returns reads its texts from the Kenya editor bundle under the
 * "KenyaSelectAnnotationRulerAction." key prefix.
 */
package kenya.eclipse.multieditor.kenya;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.text.source.IVerticalRulerInfo;
import org.eclipse.ui.texteditor.AbstractRulerActionDelegate;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Ruler action delegate that selects the annotation under the ruler click.
 */
public class KenyaSelectRulerAction extends AbstractRulerActionDelegate
{
	public KenyaSelectRulerAction()
	{
		super();
	}
	
	/*
	 * @see AbstractRulerActionDelegate#createAction(ITextEditor, IVerticalRulerInfo)
	 */
	protected IAction createAction(ITextEditor editor, IVerticalRulerInfo rulerInfo)
	{
		return new KenyaSelectAnnotationRulerAction(KenyaEditorMessages.getResourceBundle(), "KenyaSelectAnnotationRulerAction.", editor, rulerInfo);
	}
    
    
}
