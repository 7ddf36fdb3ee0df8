/*
 * Configures how Kenya source viewers colour, indent, complete, hover and comment text. It works
 * over two content types of the Kenya partitioning: code (the default type) and multiline
 * comments. The presentation reconciler and content assistant are bound to that same partitioning,
 * so every per-type choice below depends on the partition a position falls in. Colours and the
 * code scanner come from the shared KenyaPlugin instance.
 */
package kenya.eclipse.multieditor.kenya;

import kenya.eclipse.KenyaConstants;
import kenya.eclipse.KenyaPlugin;
import kenya.eclipse.multieditor.kenya.completion.KenyaCompletionProcessor;
import kenya.eclipse.multieditor.kenya.util.KenyaAutoIndentStrategy;
import kenya.eclipse.multieditor.kenya.util.KenyaDoubleClickSelector;
import kenya.eclipse.multieditor.text.JavaFormattingStrategy;
import kenya.eclipse.multieditor.util.DefaultSyntaxColorProvider;
import kenya.eclipse.multieditor.util.KenyaPartitionScanner;

import org.eclipse.jface.text.DefaultIndentLineAutoEditStrategy;
import org.eclipse.jface.text.IAutoEditStrategy;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextDoubleClickStrategy;
import org.eclipse.jface.text.ITextHover;
import org.eclipse.jface.text.ITextViewerExtension2;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.contentassist.IContentAssistant;
import org.eclipse.jface.text.formatter.IContentFormatter;
import org.eclipse.jface.text.formatter.MultiPassContentFormatter;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.presentation.PresentationReconciler;
import org.eclipse.jface.text.rules.BufferedRuleBasedScanner;
import org.eclipse.jface.text.rules.DefaultDamagerRepairer;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.source.IAnnotationHover;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.swt.graphics.RGB;

/**
 * Source viewer configuration for Kenya editors.
 */
public class KenyaSourceViewerConfiguration extends SourceViewerConfiguration
{
    /**
     * A scanner with no rules, so every character comes back as the default token, and a whole
     * partition gets one text attribute.
     */
    static class SingleTokenScanner extends BufferedRuleBasedScanner
    {
        public SingleTokenScanner(TextAttribute attribute)
        {
            setDefaultReturnToken(new Token(attribute));
        }
    }

    /*
     * @see SourceViewerConfiguration#getAnnotationHover(ISourceViewer)
     */
    public IAnnotationHover getAnnotationHover(ISourceViewer sourceViewer)
    {
        // Same hover class for both rulers; only the mode constant differs between vertical and
        // overview ruler.
        return new KenyaAnnotationHover(KenyaAnnotationHover.VERTICAL_RULER_HOVER);
    }

    /*
     * @see SourceViewerConfiguration#getOverviewRulerAnnotationHover(ISourceViewer)
     */
    public IAnnotationHover getOverviewRulerAnnotationHover(ISourceViewer sourceViewer)
    {
        return new KenyaAnnotationHover(KenyaAnnotationHover.OVERVIEW_RULER_HOVER);
    }
    
    // This is a Kenya-related convenience method
    public int getTabWidth(ISourceViewer sourceViewer)
    {
        // Fixed width from KenyaConstants rather than a user preference.
        return KenyaConstants.EDITOR_TAB_WIDTH;
    }
    
    public ITextHover getTextHover(ISourceViewer sourceViewer, String contentType, int stateMask)
    {
        // No text hover for any content type or modifier state.
        return null;
    }
    
    public ITextHover getTextHover(ISourceViewer sourceViewer, String contentType)
    {
        // Delegates with the default state mask, so this variant also yields no hover.
        return getTextHover(sourceViewer, contentType, ITextViewerExtension2.DEFAULT_HOVER_STATE_MASK);
    }
    
    /**
     * @see SourceViewerConfiguration#getAutoEditStrategies(ISourceViewer, String)
     */
    public IAutoEditStrategy[] getAutoEditStrategies(ISourceViewer sourceViewer, String contentType)
    {
        // Exactly one strategy per content type, chosen by getAutoEditStrategy.
        return new IAutoEditStrategy[] { getAutoEditStrategy(sourceViewer, contentType) };
    }
    
    protected IAutoEditStrategy getAutoEditStrategy(ISourceViewer sourceViewer, String contentType)
    {
        // Code partitions get Kenya auto indentation; any other type, such as multiline comments,
        // only copies the previous line's indentation.
        return IDocument.DEFAULT_CONTENT_TYPE.equals(contentType) ? new KenyaAutoIndentStrategy() : new DefaultIndentLineAutoEditStrategy();
    }
    
    public String getConfiguredDocumentPartitioning(ISourceViewer sourceViewer)
    {
        // The assistant, formatter and reconciler below all take this partitioning, so their
        // content type lookups agree.
        return KenyaConstants.KENYA_PARTITIONING;
    }
    
    public String[] getConfiguredContentTypes(ISourceViewer sourceViewer)
    {
        // Only these two types are configured; the reconciler and assistant have no setup for any
        // other.
        return new String[]
            {
                IDocument.DEFAULT_CONTENT_TYPE,
                KenyaPartitionScanner.MULTILINE_COMMENT
        };
    }
    
    public IContentAssistant getContentAssistant(ISourceViewer sourceViewer)
    {
        ContentAssistant assistant= new ContentAssistant();
        assistant.setDocumentPartitioning(getConfiguredDocumentPartitioning(sourceViewer));
        
        IContentAssistProcessor processor= new KenyaCompletionProcessor();
        // Registered only for code, so auto activation and completion do nothing inside comments.
        assistant.setContentAssistProcessor(processor, IDocument.DEFAULT_CONTENT_TYPE);
        assistant.enableAutoActivation(true);
        // Popup opens 300 ms after an auto activation trigger.
        assistant.setAutoActivationDelay(300);
        assistant.setProposalPopupOrientation(IContentAssistant.PROPOSAL_OVERLAY);
        assistant.setContextInformationPopupOrientation(IContentAssistant.CONTEXT_INFO_ABOVE);
        // Colours come from the plugin's colour manager: white popup background, black foreground.
        assistant.setContextInformationPopupBackground(KenyaPlugin.getDefault().getKenyaColourManager().getColor(new RGB(255, 255, 255)));
        assistant.setContextInformationPopupForeground(KenyaPlugin.getDefault().getKenyaColourManager().getColor(new RGB(0, 0, 0)));
        return assistant;
    }
    
    public IContentFormatter getContentFormatter(ISourceViewer sourceViewer)
    {
        MultiPassContentFormatter formatter= new MultiPassContentFormatter(getConfiguredDocumentPartitioning(sourceViewer), IDocument.DEFAULT_CONTENT_TYPE);
        formatter.setMasterStrategy(new JavaFormattingStrategy());
        
        // Formatting is disabled: the configured formatter is not handed out
        return null;
    }
    
    public String getDefaultPrefix(ISourceViewer sourceViewer, String contentType)
    {
        // Single-line comment prefix "//" for code; null for any other type.
        return (IDocument.DEFAULT_CONTENT_TYPE.equals(contentType) ? "//" : null);
    }
    
    public String[] getDefaultPrefixes(ISourceViewer sourceViewer, String contentType)
    {
        // Handle typical "default" partitions
        if (contentType == null)
        {
            // A null content type gets no prefixes at all.
            return null;
        }
        else if (contentType.equals(IDocument.DEFAULT_CONTENT_TYPE))
        {
            // For code this wraps getDefaultPrefix, so the result is just "//".
            return new String[] { getDefaultPrefix(sourceViewer, contentType) };
        }

        // Pass all other content types directly to the super class
        return super.getDefaultPrefixes(sourceViewer, contentType);
    }
    
    public ITextDoubleClickStrategy getDoubleClickStrategy(ISourceViewer sourceViewer, String contentType)
    {
        // Same selector for every content type, comments included.
        return new KenyaDoubleClickSelector();
    }
    
    public String[] getIndentPrefixes(ISourceViewer sourceViewer, String contentType)
    {
        // The first entry, a tab, is inserted on shift right; either a tab or four spaces is
        // stripped on shift left.
        return new String[] { "\t", "    " }; //$NON-NLS-2$//$NON-NLS-1$
    }
    
    public IPresentationReconciler getPresentationReconciler(ISourceViewer sourceViewer)
    {
        // Supplies the colour for the comment partition below.
        DefaultSyntaxColorProvider provider = KenyaPlugin.getDefault().getSyntaxColorProvider();
        
        PresentationReconciler reconciler= new PresentationReconciler();
        reconciler.setDocumentPartitioning(getConfiguredDocumentPartitioning(sourceViewer));
        
        // Default partition ("code")
        DefaultDamagerRepairer dr = new DefaultDamagerRepairer(KenyaPlugin.getDefault().getKenyaCodeScanner());
        // One object acts as both damager and repairer, so changed regions are re-scanned with the
        // shared Kenya code scanner.
        reconciler.setDamager(dr, IDocument.DEFAULT_CONTENT_TYPE);
        reconciler.setRepairer(dr, IDocument.DEFAULT_CONTENT_TYPE);
        
        // Multiline comment partition
        dr = new DefaultDamagerRepairer(new SingleTokenScanner(new TextAttribute(provider.getColor(DefaultSyntaxColorProvider.MULTI_LINE_COMMENT))));
        // Comment partitions are painted in one colour by SingleTokenScanner, with no keyword
        // scanning inside them.
        reconciler.setDamager(dr, KenyaPartitionScanner.MULTILINE_COMMENT);
        reconciler.setRepairer(dr, KenyaPartitionScanner.MULTILINE_COMMENT);
        
        // Only code and multiline comment partitions are reconciled; text of any other type keeps
        // no colouring.
        return reconciler;
    }
}
