/*
 * Finds function parameters and local variable or array declarations that reuse the name of a
 * constant, marks each one and offers a rename fix for it. performCheck first collects the
 * constant names and sorts them. It then checks each function's parameters, and the declarations
 * that VariableDeclarationSearch gathers from the function body, recording one location per match.
 * Inside a workspace runnable handed to runMarkerUpdate, each location gets a marker and a
 * DocumentModificationOperation. That operation replaces every occurrence found by
 * OccurrencesFinder with a ${newName} placeholder, which the user fills in and Validator checks.
 * fResolutionMap is rebuilt on each run and maps every marker to its rename resolution.
 */
package kenya.eclipse.style.checks.scope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kenya.eclipse.ast.NodeTools;
import kenya.eclipse.ast.OccurrencesFinder;
import kenya.eclipse.ast.SimpleASTProvider;
import kenya.eclipse.multieditor.kenya.refactoring.DocumentModificationOperation;
import kenya.eclipse.multieditor.kenya.refactoring.DocumentTextOperation;
import kenya.eclipse.multieditor.kenya.util.LocationUtils;
import kenya.eclipse.style.StyleWarningResolution;
import kenya.eclipse.style.checkerimpl.AbstractStyleChecker;
import kenya.sourceCodeInformation.interfaces.IClass;
import kenya.sourceCodeInformation.interfaces.IFunction;
import kenya.sourceCodeInformation.interfaces.ISourceCodeLocation;
import kenya.sourceCodeInformation.interfaces.IVariable;
import kenya.sourceCodeInformation.util.SourceCodeLocation;

import mediator.ICheckedCode;

import minijava.node.AArrayDecInnerDeclaration;
import minijava.node.AVarDecInnerDeclaration;
import minijava.node.Start;
import minijava.node.TIdentifier;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.Position;

public class ShadowedConstantsChecker extends AbstractStyleChecker {

    /**
     * HTML text that the rename resolution returns as its description.
     */
    public static final String MESSAGE = "<p><b>Explanation:</b></p><p>You have declared a local variable with the same name as a constant.<br>This is called &quot;Shadowing&quot; and means that the constant will not be accessible inside this method, since the <i>local</i> scope has precedence over the <i>global</i> one.<br>Although it is possible in Java to still reference the constant, it is generally advisable to avoid this situation altogether. The easiest way is to simply rename the local variable.<br>This fix will ask you for a new name and perform the rename for you.</p>";

    public ShadowedConstantsChecker() {
        super();
    }

    public void configure(Map customAttributes) {
        /*ignore*/
    }

    public void performCheck(ICheckedCode code, final IFile file) {

        IVariable[] constants = code.getConstants();
        if (constants.length == 0) {
            return; // no constants --> no need for further search
        }

        String[] constantNames = new String[constants.length];

        for (int i = 0; i < constants.length; i++) {
            constantNames[i] = constants[i].getName();
        }
        // Arrays.binarySearch gives undefined results on an unsorted array, so this sort must come
        // before any lookup; duplicate constant names are harmless because only membership is
        // tested.
        Arrays.sort(constantNames);

        // The capacity is only a starting size; one function can add more locations than there are
        // constants.
        final ArrayList offendingLocations = new ArrayList(constantNames.length);

        IFunction[] funs = code.getFunctions();
        for (int funIndex = 0; funIndex < funs.length; funIndex++) {
            IFunction fun = funs[funIndex];

            IVariable[] params = fun.getArguments();
            for (int paramIndex = 0; paramIndex < params.length; paramIndex++) {
                IVariable param = params[paramIndex];
                if (Arrays.binarySearch(constantNames, param.getName()) >= 0) {
                    ISourceCodeLocation loc = param.getPosition();
                    IClass type = param.getType();
                    // The parameter's position is treated as the start of its type name, so the
                    // marker column skips the type name plus one separating character and spans
                    // only the name; e.g. "int MAX" at column 10 gives column 10 + 3 + 1 = 14 with
                    // length 3.
                    SourceCodeLocation newloc = new SourceCodeLocation(loc.getLineNumber(), loc.getColumnNumber() + type.getName().length() + 1, param.getName().length());
                    offendingLocations.add(newloc);
                }
            }

            // A new search per function keeps each function's declarations apart; only the body
            // block is visited, so parameters are not found a second time.
            VariableDeclarationSearch vds = new VariableDeclarationSearch();
            fun.getDeclarationNode().getBlock().apply(vds);

            List arrays = vds.getArrays();
            List vars = vds.getVars();

            Iterator it = arrays.iterator();
            while (it.hasNext()) {
                AArrayDecInnerDeclaration arrayDecl = (AArrayDecInnerDeclaration) it.next();
                TIdentifier id = arrayDecl.getIdentifier();
                String name = id.getText();

                // Array declarations and plain variable declarations are matched the same way, by
                // the identifier's text against the sorted constant names.
                if (Arrays.binarySearch(constantNames, name) >= 0) {
                    offendingLocations.add(NodeTools.getLocation(id));
                }
            }

            it = vars.iterator();
            while (it.hasNext()) {
                AVarDecInnerDeclaration varDecl = (AVarDecInnerDeclaration) it.next();
                TIdentifier id = varDecl.getIdentifier();
                String name = id.getText();

                if (Arrays.binarySearch(constantNames, name) >= 0) {
                    offendingLocations.add(NodeTools.getLocation(id));
                }
            }
        }

        IWorkspaceRunnable run = new IWorkspaceRunnable() {
            public void run(IProgressMonitor monitor) throws CoreException {
                IDocument doc = getDocument(file);

                // The map is replaced here, discarding resolutions from an earlier run before the
                // new markers are added.
                fResolutionMap = new HashMap(offendingLocations.size());
                HashMap inputs = new HashMap(1);
                String key = "Please enter new variable name.";
                String newName = "newName";

                // The prompt text is the key and "newName" is the input variable; the same name
                // keys the Validator and appears in the ${newName} placeholder, so all three must
                // stay equal.
                inputs.put(key, newName);

                HashMap valid = new HashMap(1);

                valid.put(newName, new Validator());

                for (Iterator it = offendingLocations.iterator(); it.hasNext();) {
                    ISourceCodeLocation loc = (ISourceCodeLocation) it.next();
                    IMarker m = createKenyaStyleMarker(file, loc, "This local variable is 'shadowing' a constant.");
                    // Each marker gets its own operation, but every operation shares the same
                    // inputs and validator maps.
                    DocumentModificationOperation dmo = new DocumentModificationOperation(inputs, valid);

                    Start ast = SimpleASTProvider.getAST(code);
                    OccurrencesFinder of = new OccurrencesFinder();
                    // The finder starts from the offending declaration's location; each
                    // TIdentifier in the returned list becomes one replacement in this marker's
                    // operation.
                    of.initialize(ast, code, doc, loc);
                    List occs = of.perform();
                    Iterator iter = occs.iterator();
                    while (iter.hasNext()) {
                        TIdentifier tid = (TIdentifier) iter.next();
                        ISourceCodeLocation location = NodeTools.getLocation(tid);
                        Position pos = LocationUtils.convert(location, doc);
                        // The identifier's line and column location is converted to a document
                        // offset and length, and the whole identifier is replaced by the
                        // placeholder, not by a concrete name.
                        DocumentTextOperation op = DocumentTextOperation.newTextReplacement(pos.offset, pos.length, new StringBuffer("${").append(newName).append("}").toString());
                        dmo.addOperation(op);
                    }

                    // An anonymous subclass is used only so that getDescription returns MESSAGE.
                    StyleWarningResolution res =
                        new StyleWarningResolution("rename local variable", m, dmo) {

                            public String getDescription() {
                                return MESSAGE;
                            }

                        };

                    fResolutionMap.put(m, res);
                }
            }
        };

        runMarkerUpdate(run);
    }

}
