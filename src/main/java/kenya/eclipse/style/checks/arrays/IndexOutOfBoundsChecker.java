/*
 * Compares the indices used on each declared array with the sizes it was given most recently
 * before each access. OccurrencesFinder collects every use of the declared identifier. Uses inside
 * an indexed access are kept as accesses, while a whole-array assignment or the declaration's own
 * initialiser is kept as a sizing keyed by its source location. Sizings are sorted so that
 * getJustBefore can pick, for each access, the last sizing at or before it. Both sides are reduced
 * to number or name strings pulled from the printed source with regular expressions, and each
 * pairing is written to standard output.
 */
package kenya.eclipse.style.checks.arrays;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kenya.eclipse.ast.AdvancedPositionFinder;
import kenya.eclipse.ast.NodeToString;
import kenya.eclipse.ast.NodeTools;
import kenya.eclipse.ast.OccurrencesFinder;
import kenya.eclipse.ast.SimpleASTProvider;
import kenya.eclipse.multieditor.kenya.util.SourceCodeLocationComparator;
import kenya.eclipse.style.checkerimpl.AbstractStyleChecker;
import kenya.sourceCodeInformation.interfaces.ISourceCodeLocation;
import kenya.sourceCodeInformation.util.SourceCodeLocation;

import mediator.ICheckedCode;

import minijava.node.AArrayDecInnerDeclaration;
import minijava.node.AArrayFieldAccess;
import minijava.node.AArrayInit;
import minijava.node.AArrayInitList;
import minijava.node.AAssignment;
import minijava.node.ACommaArrayInit;
import minijava.node.AScalarFieldAccess;
import minijava.node.AScalarInitList;
import minijava.node.AStaticArrayInitialiser;
import minijava.node.Node;
import minijava.node.PArrayInitialiser;
import minijava.node.PAssignment;
import minijava.node.PFieldAccess;
import minijava.node.PInitList;
import minijava.node.Start;
import minijava.node.TIdentifier;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.text.IDocument;

public class IndexOutOfBoundsChecker extends AbstractStyleChecker {

    /**
     * Optional leading whitespace, then word characters or dots, so it covers plain names and
     * dotted ones such as a.length.
     */
    private static final Pattern NAME = Pattern.compile("\\s*[\\w\\.\\d]+");
    /**
     * One bracket pair in which group 1 holds a digit run and group 2 a name: [ 10 ] gives 10 in
     * group 1, [n] gives n in group 2, and [] leaves both null.
     */
    private static final Pattern ARRAY_ACCESS = Pattern.compile(new StringBuffer(
            "\\[\\s*(\\d+)?(").append(NAME.pattern()).append(")?\\s*\\]").toString());
    private static final Pattern SCALAR_DECLARATION = Pattern.compile("\\s*(\\{.*\\})\\s*", Pattern.DOTALL);
    /**
     * The keyword new, a type name, then bracket groups; getDeclaredLength(String) passes group 1
     * to getArrayAccessLength.
     */
    private static final Pattern DYN_DECLARATION = Pattern.compile("new\\s+[\\w\\d]+\\s*("
            + ARRAY_ACCESS.pattern() + "*)+");

    public IndexOutOfBoundsChecker() {
    }

    public void configure(Map customAttributes) {
    }


    public void performCheck(ICheckedCode code, IFile file) {
        IDocument doc = getDocument(file);

        Start ast = SimpleASTProvider.getAST(code);

        ArrayList arrayDeclarations = findAllArrayDeclarations(code);
        for (Iterator it = arrayDeclarations.iterator(); it.hasNext();) {
            AArrayDecInnerDeclaration dec = (AArrayDecInnerDeclaration) it.next();

            System.out.println("\n----------");
            System.out.println("array declaration: " + dec);

            OccurrencesFinder finder = new OccurrencesFinder();
            // A non-null message from initialize means no occurrence search was set up for this
            // identifier, so the declaration is skipped.
            String message = finder.initialize(ast, code, doc,
                    AdvancedPositionFinder.getFullLocation(dec.getIdentifier(), doc));
            if (null != message) {
                continue;
            }

            List ids = finder.perform();
            // locs holds sizing locations, locToLen maps each of them to its dimension strings,
            // and usages holds the indexed accesses.
            ArrayList locs = new ArrayList();
            HashMap locToLen = new HashMap();
            ArrayList usages = new ArrayList();

            for (Iterator iter = ids.iterator(); iter.hasNext();) {
                TIdentifier id = (TIdentifier) iter.next();

                System.out.println(id.parent().parent().parent());

                AAssignment assign = (AAssignment) NodeTools.getParent(id, PAssignment.class);

                PFieldAccess fieldaccess = (PFieldAccess) NodeTools.getParent(id, PFieldAccess.class);

                // This is tested before the assignment case, so in a[i] = 5 the use counts as an
                // element access, not as a resizing of a.
                if (fieldaccess instanceof AArrayFieldAccess) {
                    usages.add(fieldaccess);
                    continue;
                }

                if (assign != null) {
                    // Only an assignment whose target is the bare array name, as in a = new
                    // int[n], records a sizing; a use of a on the right-hand side has a different
                    // nearest field access and is ignored.
                    if (assign.getFieldAccess() == fieldaccess
                            && fieldaccess instanceof AScalarFieldAccess) {
                        ISourceCodeLocation loc = AdvancedPositionFinder.getFullLocation(assign,
                                doc);
                        locs.add(loc);

                        locToLen.put(loc, getDeclaredLength(assign.getExpression()));
                    }
                } else {
                    // With no enclosing assignment, the use may be the declaration itself, which
                    // counts as a sizing only when it has an initialiser.
                    AArrayDecInnerDeclaration decl = (AArrayDecInnerDeclaration) NodeTools.getParent(id, AArrayDecInnerDeclaration.class);

                    if (decl != null) {
                        PArrayInitialiser initialiser = decl.getArrayInitialiser();
                        if (initialiser != null) {
                            // the declaration counts as the start of the code model
                            ISourceCodeLocation loc = new SourceCodeLocation(1, 1, 0);
                            locs.add(loc);
                            locToLen.put(loc, getDeclaredLength(initialiser));
                        }
                    } else {
                        System.out.println("uncovered case");
                    }
                }
            }

            ISourceCodeLocation[] locations = (ISourceCodeLocation[]) locs
                    .toArray(new ISourceCodeLocation[locs.size()]);
            // getJustBefore depends on this order, since it stops at the first location past the
            // access.
            Arrays.sort(locations, SourceCodeLocationComparator.getInstance());

            // With no sizing recorded there is nothing to compare the accesses with.
            if (locations.length == 0)
                continue;

            System.out.println("accesses:");
            for (Iterator accessIter = usages.iterator(); accessIter.hasNext();) {
                AArrayFieldAccess acc = (AArrayFieldAccess) accessIter.next();

                ISourceCodeLocation currentLoc = AdvancedPositionFinder.getFullLocation(acc, doc);
                ISourceCodeLocation loc = getJustBefore(locations, currentLoc);
                String[] declaredLengths = (String[]) locToLen.get(loc); // assume
                                                                // declaration
                String[] accessLengths = getAccessLength(acc);

                // An index past the declared dimensions, or before any sizing, is printed without
                // a length.
                for (int i = 0; i < accessLengths.length; i++) {
                    System.out.print(accessLengths[i] + "/");
                    if (declaredLengths != null && i < declaredLengths.length) {
                        System.out.print(declaredLengths[i] + "  ");
                    }
                }

            }
        }
    }

    /**
     * A linear scan of the sorted array that returns the last location not after l, with a tie
     * counting as before. For sizings s1 < s2 < s3 and an access between s2 and s3, the scan
     * returns s2 on reaching s3; an access before s1 gets null.
     */
    private ISourceCodeLocation getJustBefore(ISourceCodeLocation[] locs, ISourceCodeLocation l) {
        ISourceCodeLocation closest = null;

        SourceCodeLocationComparator c = SourceCodeLocationComparator.getInstance();
        for (int i = 0; i < locs.length; i++) {
            if (c.compare(locs[i], l) > 0) {
                return closest;
            }

            closest = locs[i];
        }

        return closest;
    }

    /**
     * Prints the node back to source and accepts it only when the whole text is a name followed by
     * bracket groups. The text from the start of group 1 onward goes to getArrayAccessLength, and
     * any other shape gives an empty array.
     */
    private String[] getAccessLength(Node n) {
        String txt = NodeToString.toString(n);
        Pattern p = Pattern.compile(NAME.pattern() + "(" + ARRAY_ACCESS.pattern() + ")+");
        Matcher m = p.matcher(txt);
        if (m.matches()) {
            txt = txt.substring(m.start(1));
            return getArrayAccessLength(txt);
        }
        return new String[0];
    }

    /**
     * The returned strings always come from the printed text through DYN_DECLARATION, so only text
     * in the new form can give sizes; any other text yields an empty array.
     */
    private String[] getDeclaredLength(Node n) {
        if (n instanceof AStaticArrayInitialiser) {
            AStaticArrayInitialiser in = (AStaticArrayInitialiser) n;
            AArrayInit init = (AArrayInit) in.getArrayInit();
            getNumberOfDimensions(init);
            if (init.getInitList() instanceof AArrayInitList)
            getLength((AArrayInitList) init.getInitList());
        }

        String txt = NodeToString.toString(n);
        return getDeclaredLength(txt);
    }

    /**
     * Works recursively: an array list adds 1 plus the results for its first element and for each
     * comma-separated element, a scalar list gives 1, and anything else gives 0.
     */
    private int getNumberOfDimensions(AArrayInit init) {
        PInitList list = init.getInitList();
        if (list instanceof AArrayInitList) {
            int dimensions = 1;
            AArrayInitList l = (AArrayInitList) list;
            AArrayInit in = (AArrayInit) l.getArrayInit();
            dimensions += getNumberOfDimensions(in);
            LinkedList commaArrayInits = l.getCommaArrayInit();
            if (l != null) {
                Iterator it = commaArrayInits.iterator();
                while (it.hasNext()) {
                    ACommaArrayInit element = (ACommaArrayInit) it.next();
                    in = (AArrayInit) element.getArrayInit();
                    dimensions += getNumberOfDimensions(in);
                }
                return dimensions;

            } else {
                return dimensions;
            }
        }
        if (list instanceof AScalarInitList)
            return 1;
        return 0;
    }

    /**
     * Counts the first element plus each comma-separated one, so {a, b, c}, with two comma
     * entries, gives 3.
     */
    private int getLength(AArrayInitList list) {
        return (list.getCommaArrayInit() != null) ? list.getCommaArrayInit().size() + 1 : 1;

    }

    private String[] getDeclaredLength(String txt) {
        Matcher m = DYN_DECLARATION.matcher(txt);
        if (m.matches()) {
            return getArrayAccessLength(m.group(1));
        }
        return new String[0];
    }

    /**
     * Scans each bracket group in turn, keeping its number if present and otherwise its name, so
     * [3][n] gives 3 and n, while [] adds null.
     */
    private String[] getArrayAccessLength(String txt) {
        Matcher m = ARRAY_ACCESS.matcher(txt);
        ArrayList list = new ArrayList();
        while (m.find()) {
            if (m.group(1) != null) {
                list.add(m.group(1));
            } else {
                list.add(m.group(2));
            }
        }
        return (String[]) list.toArray(new String[list.size()]);
    }

    /**
     * Runs a new ArrayDeclarationFinder over the AST from SimpleASTProvider, returning the
     * declarations in visit order.
     */
    private ArrayList findAllArrayDeclarations(ICheckedCode code) {
        return new ArrayDeclarationFinder().perform(SimpleASTProvider.getAST(code));
    }

}
