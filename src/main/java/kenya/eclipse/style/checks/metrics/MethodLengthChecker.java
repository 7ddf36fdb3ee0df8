/*
 * Flags functions whose declarations span too many lines. configure sets the limit from the
 * "length" attribute. performCheck measures each function's whole declaration as a line span and
 * keeps the ones over the limit, keyed by the location of the function name. It then creates one
 * marker per offender inside a workspace runnable, each with a single explanatory resolution.
 * Without configure nothing is reported, since the default limit cannot be exceeded.
 */
package kenya.eclipse.style.checks.metrics;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import kenya.eclipse.ast.AdvancedPositionFinder;
import kenya.eclipse.style.AutomatedNAVStyleWarningResolution;
import kenya.eclipse.style.StyleWarningResolution;
import kenya.eclipse.style.checkerimpl.AbstractStyleChecker;
import kenya.sourceCodeInformation.interfaces.IFunction;
import kenya.sourceCodeInformation.interfaces.ISourceCodeLocation;

import mediator.ICheckedCode;

import minijava.node.AFuncDecDeclaration;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.Position;

/**
 * 
 * Checker ensures that methods stay modular by only being a certain length
 *
 */
public class MethodLengthChecker extends AbstractStyleChecker
{

    /**
     * {0} receives the line count as an Integer, so MessageFormat prints it with locale grouping;
     * in an English locale 1234 becomes 1,234.
     */
    public static final String MESSAGE = "This method has a length of {0} lines.\nMaybe you can find a way to split it into smaller (re-usable) parts?";
    
    private static final String lengthKey = "length";
    
    /**
     * Starts at Integer.MAX_VALUE, which no int line count can exceed, so an unconfigured checker
     * flags nothing.
     */
    private int fMaxLength = Integer.MAX_VALUE;

    public void configure(Map customAttributes) {
        String ln = (String)customAttributes.get(lengthKey);
        if (null != ln) {
            try {
                int length = Integer.parseInt(ln);
                // The stored limit is one above the configured value, so with "20" a method is
                // flagged only when its line span reaches 22; a missing or non-numeric value
                // leaves the previous limit unchanged.
                fMaxLength = length + 1;    // this is inclusive (or/equal)
            } catch (NumberFormatException e) {
                // ignore
            }
        }
    }

    public void performCheck(ICheckedCode code, IFile file) {
        IDocument doc = getDocument(file);
        IFunction[] funs = code.getFunctions();
        // maps the location of each offending function to its length
        final HashMap lengths = new HashMap(funs.length/2);
        
        for (int i = 0; i < funs.length; i++) {
            IFunction function = funs[i];
            AFuncDecDeclaration decl = function.getDeclarationNode();
            
            // The marker goes on the function name, while the length below is measured over the
            // whole declaration.
            ISourceCodeLocation loc = AdvancedPositionFinder.getFullLocation(decl.getIdentifier(), doc);
            Position pos = calculatePosition(AdvancedPositionFinder.getFullLocation(decl, doc), doc);     // code body position
            
            int firstOffset = pos.getOffset();
            int lastOffset = firstOffset + pos.getLength();
            // If either offset falls outside the document, the function is skipped and only a
            // stack trace is printed.
            try {
                int firstLine = doc.getLineOfOffset(firstOffset);
                int lastLine = doc.getLineOfOffset(lastOffset);
                int lines = lastLine - firstLine;
                if (lines > fMaxLength) {
                    // cool more than max
                    lengths.put(loc, new Integer(lines));
                }
            } catch (BadLocationException e) {
                // insiginificant
                e.printStackTrace();
            }            
        }
        
        // create offend locations and messages
        final Set offences = lengths.entrySet();
        // Markers are created through a runnable handed to runMarkerUpdate rather than directly;
        // each entry yields one marker on the function name and one resolution registered for it.
        IWorkspaceRunnable runnable = new IWorkspaceRunnable() {
            public void run(IProgressMonitor monitor) throws CoreException {
                // run through map of function and their lengths
                Iterator it = offences.iterator();
                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry)it.next();
                    ISourceCodeLocation loc = (ISourceCodeLocation)entry.getKey();
                    Integer length = (Integer)entry.getValue();
                    String msg = MessageFormat.format(MESSAGE, new Object[] { length });
                    IMarker m = createKenyaStyleMarker(file, loc, msg);
                    createResolution(m);
                }
            }
        };
        runMarkerUpdate(runnable);
    }
    
    /**
     * Registers a single resolution for the marker in fResolutionMap, creating the map on first
     * use; its description explains why long methods are discouraged.
     */
    protected void createResolution( IMarker marker )
    {
      StyleWarningResolution res = new AutomatedNAVStyleWarningResolution( marker )
      {
        public String getDescription()
        {
          String descr = 
            "<p><b>Explanation:</b></p>" +
            "<p>The method in question is quite long. Sometimes this is unavoidable, however you should try to keep methods " +
            "as short as possible and let them do as little as possible. This ensures that you have many small reusable " +
            "components rather than repeated blocks of code. It is also hard to debug code if methods perform tasks that are " +
            "not really in their scope or not implied by their name and documentation.</p>";
          return descr;
        }
      };
      if( fResolutionMap == null ) fResolutionMap = new HashMap();
      fResolutionMap.put( marker, new StyleWarningResolution [] { res } );
    }

}
