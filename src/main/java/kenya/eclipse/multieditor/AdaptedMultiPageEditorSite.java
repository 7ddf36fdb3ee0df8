/*
 * Gives the nested pages of a multi-page editor a site that works like the standard
 * MultiPageEditorSite for the outer and page editors, except for its id.
 */
package kenya.eclipse.multieditor;

import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.part.MultiPageEditorPart;
import org.eclipse.ui.part.MultiPageEditorSite;

public class AdaptedMultiPageEditorSite extends MultiPageEditorSite
{
	public AdaptedMultiPageEditorSite (MultiPageEditorPart multiPageEditor, IEditorPart editor)
	{
		super(multiPageEditor, editor);
	}
	
	// reports the Kenya editor's id for every nested page
	public String getId ()
	{
		return "kenya.eclipse.editors.KenyaEditor";
	}
}
