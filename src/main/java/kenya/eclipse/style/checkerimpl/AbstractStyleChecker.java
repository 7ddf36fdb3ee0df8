/*
 * Base for style checkers that holds a checker's descriptor and an optional marker resolution map,
 * and offers static helpers used while checking. A subclass supplies configure and performCheck.
 * While checking, it can ask whether a syntax node overlaps a reported compile error, fetch the
 * file's document, and turn a source location into a document position. It can then create a
 * warning marker there, and runMarkerUpdate wraps marker changes in a single workspace operation.
 */
package kenya.eclipse.style.checkerimpl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kenya.eclipse.KenyaPlugin;
import kenya.eclipse.ast.NodeTools;
import kenya.eclipse.buildext.util.MarkerPropertySetter;
import kenya.eclipse.multieditor.kenya.util.LocationUtils;
import kenya.eclipse.style.KenyaStyleConstants;
import kenya.sourceCodeInformation.interfaces.ISourceCodeError;
import kenya.sourceCodeInformation.interfaces.ISourceCodeLocation;

import mediator.ICheckedCode;

import minijava.node.Node;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.Position;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.DocumentProviderRegistry;
import org.eclipse.ui.texteditor.IDocumentProvider;

public abstract class AbstractStyleChecker implements IStyleChecker {

    public final static String KENYA_STYLE_MARKER = KenyaStyleConstants.KENYA_STYLE_MARKER;

    private IStyleCheckerDescriptor fDescriptor;
    /**
     * Stays null unless a subclass fills it, in which case getMarkerResolutionMap hands out an
     * empty map instead.
     */
    protected Map fResolutionMap;

    public void setDescriptor(IStyleCheckerDescriptor descriptor) {
        fDescriptor = descriptor;
    }

    public IStyleCheckerDescriptor getDescriptor() {
        return fDescriptor;
    }


    public Map getMarkerResolutionMap() {
        // A new empty map is built on every call while none is set, so entries put into it are not
        // kept.
        return fResolutionMap != null ? fResolutionMap : new HashMap(0);
    }

    /**
     * Only errors on the node's own line are compared, each span taken as the closed column range
     * from start to start plus token length. For a node at column 5 of length 3 (5 to 8) and an
     * error at column 8 of length 2 (8 to 10), the shared column 8 counts as overlap.
     */
    public static boolean overlapsWithError(Node node, ICheckedCode code) {
        if (!code.isErroredCode())
            return false;

        ISourceCodeLocation loc = NodeTools.getLocation(node);
        int line = loc.getLineNumber(),
                col = loc.getColumnNumber();
        int end = col + loc.getTokenLength();

        List errs = code.getErrors();
        for (Iterator iter = errs.iterator(); iter.hasNext();) {
            ISourceCodeError element = (ISourceCodeError) iter.next();

            ISourceCodeLocation errLoc = element.getLocation();
            int eLine = errLoc.getLineNumber(),
                    eCol = errLoc.getColumnNumber();
            int eEnd = eCol + errLoc.getTokenLength();

            // Together the four tests catch every way two closed ranges can meet, including one
            // lying wholly inside the other.
            if (line == eLine &&
                    ((col <= eCol && eCol <= end) ||
                            (eCol <= col && col <= eEnd) ||
                            (col <= eEnd && eEnd <= end) ||
                            (eCol <= end && end <= eEnd))) {
                return true;
            }

        }

        return false;
    }

    protected static void runMarkerUpdate(IWorkspaceRunnable wr) {
        try {
            // AVOID_UPDATE lets the workspace hold back change notifications while the runnable
            // runs; a CoreException is logged instead of reaching the caller.
            ResourcesPlugin.getWorkspace().run(wr, null, IWorkspace.AVOID_UPDATE, null);
        } catch (CoreException e) {
            KenyaPlugin.log(e);
        }
    }

    protected static IDocument getDocument(IFile file) {
        FileEditorInput input = new FileEditorInput(file);
        IDocumentProvider provider = DocumentProviderRegistry.getDefault().getDocumentProvider(input);
        return provider.getDocument(input);
    }

    protected static Position calculatePosition(ISourceCodeLocation loc, IDocument doc) {
        return LocationUtils.convert(loc, doc);
    }


    /**
     * The marker is created first and then given warning severity, the location's line, a
     * non-editable flag and the message, with the character range from LocationUtils stored
     * through MarkerPropertySetter.
     */
    protected static IMarker createKenyaStyleMarker(IFile file, ISourceCodeLocation loc, String message) throws CoreException {
        IMarker m = file.createMarker(KENYA_STYLE_MARKER);
        IDocument doc = getDocument(file);
        Position pos = calculatePosition(loc, doc);
        HashMap atts = new HashMap(4);
        atts.put(IMarker.SEVERITY, new Integer(IMarker.SEVERITY_WARNING));
        atts.put(IMarker.LINE_NUMBER, new Integer(loc.getLineNumber()));
        atts.put(IMarker.USER_EDITABLE, Boolean.FALSE);
        atts.put(IMarker.MESSAGE, message);
        m.setAttributes(atts);
        MarkerPropertySetter.setLocation(m, pos);
        return m;
    }
}
