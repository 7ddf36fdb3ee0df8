/*
 * Routes workbench menu entries and global action IDs to the actions of whichever Kenya editor is
 * active. The constructor builds retarget actions, and init registers part listeners and fixed
 * handlers. contributeToMenu places the assist actions in the Edit menu. Each setActiveEditor call
 * then points every retarget and global handler at the new editor's actions, or at null. dispose
 * undoes the listener registration and detaches the editor.
 */
package kenya.eclipse.multieditor.kenya;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kenya.eclipse.ui.KenyaImages;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.actions.RetargetAction;
import org.eclipse.ui.ide.IDEActionFactory;
import org.eclipse.ui.texteditor.BasicTextEditorActionContributor;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.ITextEditorActionConstants;
import org.eclipse.ui.texteditor.ITextEditorActionDefinitionIds;
import org.eclipse.ui.texteditor.RetargetTextEditorAction;

/**
 * Manages the installation/deinstallation of global actions for Kenya editors.
 * Responsible for the redirection of global actions to the active editor.
 */
public class KenyaEditorActionContributor extends BasicTextEditorActionContributor
{
	
	/**
	 * Raw list of RetargetActions that init adds to the page as part listeners and dispose
	 * removes, so it must be filled before init runs.
	 */
	private List fPartListeners = new ArrayList();	
	
    // The editor retarget action for content assist in the edit menu
    protected RetargetAction fRetargetContentAssist =
        new RetargetAction(
            "kenya.eclipse.ui.actions.ContentAssist",
            KenyaEditorMessages.getString("ContentAssistProposal.label"));

    // Actions that are attached to the currently active editor
	protected RetargetTextEditorAction fContentAssist;
	/**
	 * Forwards to the active editor's context information action, or is disabled when there is
	 * none.
	 */
	protected RetargetTextEditorAction fContextInformation;
	/**
	 * Forwards to the active editor's action registered under "CorrectionAssistProposal".
	 */
	protected RetargetTextEditorAction fCorrectionAssist;
	/**
	 * A single instance that stays installed as a global handler; only its target editor changes
	 * in setActiveEditor.
	 */
	private ToggleMarkOccurrencesAction fToggleMarkOccurrencesAction;	
	
	public KenyaEditorActionContributor() 
	{
		super();

        // The retarget action tracks part activation and takes the handler the active part
        // registers for its ID, so it needs both a definition ID and part listener registration.
        fRetargetContentAssist.setActionDefinitionId(ITextEditorActionDefinitionIds.CONTENT_ASSIST_PROPOSALS);
        markAsPartListener(fRetargetContentAssist);
        
		// The key prefix makes the action read its label, tooltip and similar texts from bundle
		// keys beginning with "ContentAssistProposal.".
		fContentAssist= new RetargetTextEditorAction(KenyaEditorMessages.getResourceBundle(), "ContentAssistProposal."); //$NON-NLS-1$
		fContentAssist.setActionDefinitionId(ITextEditorActionDefinitionIds.CONTENT_ASSIST_PROPOSALS);
		fContentAssist.setImageDescriptor(KenyaImages.DESC_ELCL_CODE_ASSIST);
        fContentAssist.setDisabledImageDescriptor(KenyaImages.DESC_DLCL_CODE_ASSIST);

		fContextInformation= new RetargetTextEditorAction(KenyaEditorMessages.getResourceBundle(), "ContentAssistContextInformation."); //$NON-NLS-1$
		fContextInformation.setActionDefinitionId(ITextEditorActionDefinitionIds.CONTENT_ASSIST_CONTEXT_INFORMATION);
				
        fCorrectionAssist = new RetargetTextEditorAction(
            KenyaEditorMessages.getResourceBundle(),
            "CorrectionAssistProposal."); //$NON-NLS-1$
        fCorrectionAssist.setActionDefinitionId(
            IKenyaEditorActionDefinitionIds.CORRECTION_ASSIST_PROPOSALS);
        
        // Created once here and attached to an editor only later, through setEditor.
        fToggleMarkOccurrencesAction = new ToggleMarkOccurrencesAction();		
	}
    
    /**
     * Adds the given action to the collection of registered part listeners.
     * 
     * @param action the action to be added
     */
    protected final void markAsPartListener(RetargetAction action) 
    {
        // Only takes effect if called before init, because init walks the list a single time.
        fPartListeners.add(action);
    }	

    /*
     * @see EditorActionBarContributor#init(IActionBars, IWorkbenchPage)
     */
    public void init(IActionBars bars, IWorkbenchPage page) 
    {
        // Listeners go on before super.init, which contributes the menus, so the retarget action
        // already follows the active part when it is added.
        Iterator e = fPartListeners.iterator();
        while (e.hasNext())
            page.addPartListener((RetargetAction) e.next());
                    
        super.init(bars, page);
        // Installed once for every editor, because the action itself is retargeted in
        // setActiveEditor.
        bars.setGlobalActionHandler(IKenyaEditorActionDefinitionIds.TOGGLE_MARK_OCCURRENCES,
                fToggleMarkOccurrencesAction);
                        
        // fContentAssist is the handler under the retarget action's ID, so the Edit menu entry
        // fRetargetContentAssist ends up running it.
        bars.setGlobalActionHandler("kenya.eclipse.ui.actions.ContentAssist", fContentAssist);
    }	
	
    /*
     * @see IEditorActionBarContributor#contributeToMenu(IMenuManager)
     */
    public void contributeToMenu(IMenuManager menu) 
    {
        super.contributeToMenu(menu);    
        
        // With no Edit menu, nothing is contributed and the assist actions are not placed in any
        // menu.
        IMenuManager editMenu= menu.findMenuUsingPath(IWorkbenchActionConstants.M_EDIT);
        if (editMenu != null) {
        	// The groups have to exist before appendToGroup, which places items by group ID.
        	editMenu.add(new Separator(ITextEditorActionConstants.GROUP_OPEN));
            editMenu.add(new Separator(ITextEditorActionConstants.GROUP_GENERATE));
            editMenu.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
    
            // Content assist wiring
            editMenu.appendToGroup(ITextEditorActionConstants.GROUP_GENERATE, fRetargetContentAssist);
            // Order of appends sets menu order: content assist, correction assist, then context
            // information.
            editMenu.appendToGroup(ITextEditorActionConstants.GROUP_GENERATE, fCorrectionAssist);
            editMenu.appendToGroup(ITextEditorActionConstants.GROUP_GENERATE, fContextInformation);   
        }                
    }
    
    /* 
    * (non-Javadoc)
    * @see IEditorActionBarContributor#contributeToStatusLine(IStatusLineManager)
    */
    public void contributeToStatusLine(IStatusLineManager statusLineManager)
    {
        // Adds nothing beyond the base class status line contribution.
        super.contributeToStatusLine(statusLineManager);  
    }  
    
	/*
	 * @see IEditorActionBarContributor#setActiveEditor(IEditorPart)
	 */
	public void setActiveEditor(IEditorPart part) 
	{
		// The base class retargets its own standard actions first; the Kenya-specific ones follow.
		super.setActiveEditor(part);
        IActionBars bars= getActionBars();
        
        // Clear any message in the status bar
        IStatusLineManager manager= bars.getStatusLineManager();
        // Clears both the plain and the error message so text from the previously active editor
        // does not remain.
        manager.setMessage(null);
        manager.setErrorMessage(null);
        
		ITextEditor editor= null;		
		
		// Parts that are not text editors may still adapt to one; if the adapter gives null,
		// editor stays null.
		if (part instanceof ITextEditor)
		{
			editor= (ITextEditor) part;
		}
		else if (part != null)
		{
			// A null editor makes getAction return null, so every retarget below becomes disabled
			// instead of pointing at a stale editor.
			editor= (ITextEditor) part.getAdapter(ITextEditor.class);
		}

        // Reset the actions . . . 
        fToggleMarkOccurrencesAction.setEditor(editor);

		// Each lookup uses the editor's own action ID; an editor that never registered that ID
		// gives null, which disables the entry.
		fContentAssist.setAction(getAction(editor, ITextEditorActionConstants.CONTENT_ASSIST));
		fContextInformation.setAction(getAction(editor, ITextEditorActionConstants.CONTENT_ASSIST_CONTEXT_INFORMATION));        
        fCorrectionAssist.setAction(getAction(editor, "CorrectionAssistProposal"));
		
		// Add tasks action handling
		bars.setGlobalActionHandler(
		    IDEActionFactory.ADD_TASK.getId(), getAction(editor, IDEActionFactory.ADD_TASK.getId()));
					    
		// Add bookmark action handling
		bars.setGlobalActionHandler(
			IDEActionFactory.BOOKMARK.getId(), getAction(editor, IDEActionFactory.BOOKMARK.getId()));
		
		// Add Kenya-specific editing actions
		bars.setGlobalActionHandler(
			"kenya.eclipse.ui.actions.Comment",
			getAction(editor, "Comment"));
		// Each global ID "kenya.eclipse.ui.actions.X" maps to the editor action registered under
		// the bare name "X".
		bars.setGlobalActionHandler(
			"kenya.eclipse.ui.actions.Uncomment",
			getAction(editor, "Uncomment"));
		bars.setGlobalActionHandler(
			"kenya.eclipse.ui.actions.ToggleComment",
			getAction(editor, "ToggleComment"));
		bars.setGlobalActionHandler(
			"kenya.eclipse.ui.actions.Format",
			getAction(editor, "Format"));
		bars.setGlobalActionHandler(
			"kenya.eclipse.ui.actions.AddBlockComment",
			getAction(editor, "AddBlockComment"));		
		bars.setGlobalActionHandler(
			"kenya.eclipse.ui.actions.RemoveBlockComment",
			getAction(editor, "RemoveBlockComment"));	
		bars.setGlobalActionHandler(
			"kenya.eclipse.ui.actions.Indent",
			getAction(editor, "Indent"));
	}
	
    public void dispose() 
    {        
        // Uses the page stored by init; clearing afterwards keeps a second dispose from removing
        // listeners again.
        Iterator e= fPartListeners.iterator();
        while (e.hasNext())
            getPage().removePartListener((RetargetAction) e.next());        
        fPartListeners.clear();
        
		// Detaches the toggle action and all handlers from the last editor before the base class
		// disposes its own actions.
		setActiveEditor(null);
		super.dispose();
	}	
    
}
