/*
 * Flags functions that declare more parameters than a configured limit. configure reads the
 * "length" attribute. performCheck counts each function's formal parameters and records each
 * over-limit parameter list by its location. It then creates one marker and one explanatory
 * resolution per offender inside a workspace runnable. Functions without a parameter list are
 * skipped, and until configure sets a limit nothing is reported.
 */
package kenya.eclipse.style.checks.metrics;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kenya.eclipse.ast.AdvancedPositionFinder;
import kenya.eclipse.style.AutomatedNAVStyleWarningResolution;
import kenya.eclipse.style.StyleWarningResolution;
import kenya.eclipse.style.checkerimpl.AbstractStyleChecker;
import kenya.sourceCodeInformation.interfaces.IFunction;
import kenya.sourceCodeInformation.interfaces.ISourceCodeLocation;

import mediator.ICheckedCode;

import minijava.node.AFormalParamList;
import minijava.node.AFuncDecDeclaration;
import minijava.node.PTypeName;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.text.IDocument;

/**
 * Checks for too many params in each method
 */
public class ParameterLengthChecker extends AbstractStyleChecker
{

    /**
     * {0} is the parameter count, formatted by MessageFormat as a number.
     */
    public static final String MESSAGE = "This method takes {0} parameters. \nTry splitting the method into smaller functional parts or creating\na class to group closely related parameters.";
    
    private static final String lengthKey = "length";
    
    /**
     * The default of Integer.MAX_VALUE means no count can exceed it until configure runs.
     */
    private int fMaxLength = Integer.MAX_VALUE;

    public void configure(Map customAttributes) {
        String ln = (String)customAttributes.get(lengthKey);
        if (null != ln) {
            try {
                int length = Integer.parseInt(ln);
                // Unlike the method length limit, this value is used as given: with "4", five or
                // more parameters are flagged and four are accepted; a non-numeric value keeps the
                // old limit.
                fMaxLength = length;
            } catch (NumberFormatException e) {
                // ignore
            }
        }
    }

    public void performCheck(ICheckedCode code, IFile file) {
        IDocument doc = getDocument(file);
        IFunction[] funs = code.getFunctions();
        // maps the location of each offending parameter list to its length
        final HashMap lengths = new HashMap();
        
        for (int i = 0; i < funs.length; i++) {
            IFunction function = funs[i];
            AFuncDecDeclaration decl = function.getDeclarationNode();
            
            // get param list
            AFormalParamList paramlist = (AFormalParamList) decl.getFormalParamList();
            // guard against no params
            if (null != paramlist) {
                // The first parameter is held apart from the comma-separated rest, so (int a, int
                // b, int c) has one type name plus a list of two, for a count of 3; a null first
                // type name counts as zero whatever the list holds.
                PTypeName typeName = paramlist.getTypeName();
                List list = paramlist.getCommaTypeName();
                // total = first one + size of list
                int length = null == typeName ? 0 : 1 + (null == list ? 0 : list.size());
                // check length
                if (length > fMaxLength) {
                    // The marker spans the whole parameter list rather than the function name.
                    ISourceCodeLocation loc = AdvancedPositionFinder.getFullLocation(paramlist, doc);
                    lengths.put(loc,new Integer(length));
                }
            }
        }
        
        // create offend locations and messages
        final Set offences = lengths.entrySet();
        // Markers are created in a runnable passed to runMarkerUpdate; each recorded location
        // yields one marker with the count in its message.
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
     * Attaches one resolution to the marker in fResolutionMap, creating the map on first use; its
     * description suggests splitting the method or grouping related parameters into a class.
     */
    protected void createResolution( IMarker marker )
    {
      StyleWarningResolution res = new AutomatedNAVStyleWarningResolution( marker )
      {
        public String getDescription()
        {
          String descr = 
            "<p><b>Explanation:</b></p>" +
            "<p>The method in question takes many parameters. Sometimes this is unavoidable, however you should try to keep methods " +
            "as short as possible and let them do as little as possible. This ensures that you have many small reusable " +
            "components rather than repeated blocks of code, which also makes debugging much easier.</p>" +
            "<p>If you find that you are often using the same group of variables together, then you should consider creating a " +
            "class which contains logically related variables.</p>";
          return descr;
        }
      };
      if( fResolutionMap == null ) fResolutionMap = new HashMap();
      fResolutionMap.put( marker, new StyleWarningResolution [] { res } );
    }

}
