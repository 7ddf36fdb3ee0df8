/*
 * Computes Eclipse content-assist results for the Kenya editor from the text of the current line
 * before the cursor. Completion first tests whether that text ends in a dotted access. If so, it
 * resolves the identifier before the dot to a binding and offers either an array's length or a
 * class's fields or an enum's constants. Otherwise it offers in-scope variables, the program's
 * functions and the built-in methods, each sorted and filed under its own group. Context
 * information matches a method name just before an open parenthesis and lists parameter
 * signatures, first from the program's functions and otherwise from the built-ins. Both entry
 * points work only when the active editor adapts to a KenyaEditor whose viewer is the one passed
 * in.
 */
package kenya.eclipse.multieditor.kenya.completion;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kenya.builtIns.BuiltInMethodsLoader;
import kenya.builtIns.IBuiltInMethod;
import kenya.eclipse.KenyaPlugin;
import kenya.eclipse.ast.IBinding;
import kenya.eclipse.ast.NodeFinder;
import kenya.eclipse.ast.NodeFinder2;
import kenya.eclipse.ast.NodeToString;
import kenya.eclipse.ast.NodeTools;
import kenya.eclipse.ast.Resolver;
import kenya.eclipse.ast.SimpleASTProvider;
import kenya.eclipse.ast.bindings.ClassBinding;
import kenya.eclipse.ast.bindings.EnumBinding;
import kenya.eclipse.ast.bindings.VariableBinding;
import kenya.eclipse.multieditor.kenya.KenyaEditor;
import kenya.eclipse.multieditor.kenya.util.GroupedArrayList;
import kenya.eclipse.multieditor.kenya.util.LocationUtils;
import kenya.eclipse.ui.KenyaImages;
import kenya.sourceCodeInformation.interfaces.IFunction;
import kenya.sourceCodeInformation.interfaces.ISourceCodeLocation;
import kenya.sourceCodeInformation.interfaces.IVariable;
import kenya.types.KType;

import mediator.ICheckedCode;

import minijava.node.AArrayDecInnerDeclaration;
import minijava.node.AClassDecDeclaration;
import minijava.node.AClassInnerDeclaration;
import minijava.node.AClassTypeReferenceType;
import minijava.node.ACommaEnumList;
import minijava.node.AEnumDecDeclaration;
import minijava.node.AEnumList;
import minijava.node.AReferenceTypeType;
import minijava.node.AVarDecInnerDeclaration;
import minijava.node.Node;
import minijava.node.Start;
import minijava.node.TIdentifier;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.contentassist.CompletionProposal;
import org.eclipse.jface.text.contentassist.ContextInformation;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.text.contentassist.IContextInformationValidator;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IEditorPart;

/**
 * Content-assist processor holding no per-request state; the only field, the lazily created
 * validator, is reused across calls.
 */
public class KenyaCompletionProcessor implements IContentAssistProcessor {
    
    /**
     * Group names under which computeCompletionProposals files the variable, function and built-in
     * proposals.
     */
    private static final String FIELDS = "_fields";
    private static final String FUNCTIONS = "_functions";
    private static final String BUILTINS = "_built_ins";
    
    /**
     * An identifier
     */
    private static final String ID = "\\w+";
    
    /**
     * The start of a method invocation, e.g. "foobar("
     */
    private static final String METH = "((" + ID + ")\\s*\\()";
    
    /**
     * A qualification like qux[1]["hello"] - possibly a qualification to a function
     */
    private static final String QUAL = "(\\s*\\.\\s*"+ID+"(\\[.*\\])*)";
    /**
     * A function call or a full variable access
     */
    private static final String VAR_ACCESS = 
        "("+
        METH+"*"+
        "("+ID+"(\\[.*\\])*"+QUAL+"*)"+
        ")";
        
    /**
     * A field access statement of the form
     * foo ( bar ( 132 ) ) .  aVarName[0][21]  .  FieldName [13]
     */
    private static final Pattern fieldAccess = Pattern.compile(
            VAR_ACCESS+ // grp 1
            "!?\\s*\\.\\s*" +
            "("+ID+"(\\[.*\\])*)?" // grp 8
    );
    
    /**
     * A method call statement of the form
     * foo bar(13, 24
     */
    private static final Pattern methCall = Pattern.compile(
            "\\s*" +
            METH + "\\s*"
    );
    
    /**
     * Should match every string method call style. 
     * Also matches empty strings
     */
    private static final Pattern nothing = Pattern.compile(
        "\\s*(.*\\s+)?(\\w+([\\s!]*\\()?)?[\\s!]*"
    );
    
    /**
     * Matches "@#" followed by one or more digits; such runs in built-in parameter strings are
     * shown to the user as "Anything".
     */
    private static final String objecttype = "\\@#\\d+";

    /**
     * Cuts text down to the expression being typed, keeping what follows the last ';', then the
     * last '=', then the last '(', then the last '!'. With lastMethCall true the cut is made after
     * the second-to-last '(' instead, so that a call just opened stays visible. For example, "x =
     * foo(bar(" gives "bar(" with true and "" with false. A '(' at index 0 is never stepped back
     * from.
     */
    protected String shortenToLast(String text, boolean lastMethCall) {
        int semi = text.lastIndexOf(';') + 1;
        if (semi>0) {
            text = text.substring(semi);
        }
        
        int eq = text.lastIndexOf('=') + 1;
        if (eq>0) {
            text = text.substring(eq);
        }
        
        int brace = text.lastIndexOf('(');
        if (brace>0 && lastMethCall) {
            brace = text.substring(0,brace).lastIndexOf('(');
        }
        if (brace>=0) {
            text = text.substring(brace + 1);
        }
        
        int exclam = text.lastIndexOf('!') + 1;
        if (exclam>0) {
            text = text.substring(exclam);
        }
        
        return text;
    }
    
    /**
     * Returns null when the active editor has no KenyaEditor adapter, or when that editor shows a
     * different viewer than the one asking, so the callers return empty results.
     */
    protected KenyaEditor getKenyaEditor(ITextViewer viewer) {
        IEditorPart activeEditor = KenyaPlugin.getActivePage().getActiveEditor();
        
        KenyaEditor editor = (KenyaEditor) activeEditor.getAdapter(KenyaEditor.class);
        
        if (editor == null ||
            editor.getViewer() != viewer
        ) {
            return null;
        }
        
        return editor;
    }
    
    /**
     * Builds proposals for documentOffset. A dotted access returns only field-style proposals; any
     * other text returns variables, functions and built-ins together. Any BadLocationException
     * yields an empty array.
     */
    public ICompletionProposal[] computeCompletionProposals(
            ITextViewer viewer, 
            int documentOffset
    ) {
        // Three groups are created up front; the dotted path never fills them, and if nothing is
        // added the final toArray gives an empty result.
        GroupedArrayList list = new GroupedArrayList(3);
        list.addGroup(FIELDS);
        list.addGroup(FUNCTIONS);
        list.addGroup(BUILTINS);
        
        KenyaEditor editor = getKenyaEditor(viewer);
        
        if (editor == null) {
            return new ICompletionProposal[0];
        }
        
        // Prefers the last code that checked without errors, and falls back to the last checked
        // code so that proposals still work while the program has errors.
        ICheckedCode code = editor.getKenyaCodeManager().getLastValidCode();
        
        if (code == null) {
            code = editor.getKenyaCodeManager().getLastCheckedCode();
        }
                
        try {
            IDocument doc = viewer.getDocument();
            // Only the current line is examined, from its start up to the cursor.
            IRegion lineinfo = doc.getLineInformationOfOffset(documentOffset);
            int start = lineinfo.getOffset();
            // We have the string that is the line contents prior to the cursor.
            String text = doc.get(start, documentOffset - start);
            // ntext is used only by the non-dotted path; the dotted test runs on the full line
            // text.
            String ntext = shortenToLast(text, false);
            
            // Next, we need to see if this is the case of a dotted stmt.
            Start ast = SimpleASTProvider.getAST(editor.getReader());
            // The AST is parsed from the editor's current text when possible, otherwise taken from
            // the checked code.
            if (ast == null) {
                ast = SimpleASTProvider.getAST(code);
            }
            
            Matcher m = fieldAccess.matcher(text);
            // The match must reach the end of the line so that the dot, plus at most a partial
            // identifier, is the last thing typed. For "  p.na", group 4 is "p" starting at 2, and
            // group 8 is "na".
            if (m.find(0) && m.end() == text.length()) {
                // Then we have a dotted statement - one that ends with the dot
                // scope completion
                String last = m.group(4); // variable access string
                // Group 4 is the variable access chain before the final dot; this is its document
                // offset, moved below to the chain's last identifier.
                int lastindex = start + m.start(4); // offset - start of last var access
                
                // Get the last identifier, and its offset
                int lastdot = last.lastIndexOf('.') + 1;
                // For a chain like "p.q.na", group 4 is "p.q"; this keeps only "q" and moves the
                // offset 2 characters right, to where "q" starts.
                if (lastdot>0) {
                    last = last.substring(lastdot);
                    lastindex += lastdot;
                }

                // Group 8 is the identifier after the dot, group 9 is the
                // last array access following it.
                String match = m.start(8)>0 ? m.group(8) : "";
                
                // Need to remove array accesses from last.
                String lastNoAccess = last.indexOf('[')>0 ? last.substring(0,last.indexOf('[')) : last;
                
                // The position covers the identifier without its indexing, so "arr[2]" is looked
                // up as "arr".
                Position pos = new Position(lastindex, lastNoAccess.length());
                // Looks up the node at that position. If it is not an identifier, a by-name search
                // runs inside the found node, or, when nothing was found, inside the declaration
                // of the method containing the position.
                Node n = NodeFinder.perform(ast, doc, pos);
                if(!(n instanceof TIdentifier)) {
                    if (n == null) {
                        // probably inside a new
                        IFunction f = Resolver.getContainingMethod(
                                LocationUtils.convert(pos, doc),
                                code
                        );
                        if (f!=null) {
                            n = f.getDeclarationNode();
                        }
                    }
                    if (n!=null) {
                        n = NodeFinder2.perform(n, lastNoAccess);
                    }
                }
            
                // isArrayAccess is true when the identifier carried "[...]", which switches off
                // the array "length" proposal.
                if (n instanceof TIdentifier) {
                    ArrayList l = new ArrayList();
                    computeFieldAccessProposals(
                            (TIdentifier)n, 
                            code, 
                            l, 
                            documentOffset,
                            match,
                            !lastNoAccess.equals(last)
                    );
                    ICompletionProposal[] pps = (ICompletionProposal[]) l.toArray(
                            new ICompletionProposal[l.size()]
                    );
                
                    // Only the dotted proposals are returned. If no identifier was found, control
                    // falls through to the general completion below.
                    return sort(pps);
                }
            }
            
            // Every part of this pattern is optional, so find() succeeds on any text and this
            // branch always runs. Group 2 is the last word, with any '(' typed after it; for "
            // pri" it is "pri".
            m = nothing.matcher(ntext);
            if (m.find()) {
                // start(2) is -1 when group 2 did not take part, and the prefix is then empty,
                // matching every name.
                int s = m.start(2);
                String match = s>=0 ? m.group(2) : "";
                ArrayList l = new ArrayList();
                
                // Get variables that are in scope...
                // We need to find the *exact* location (+/- 1 character) in the 
                // code that we will traverse to.
                ISourceCodeLocation loc = LocationUtils.convert(
                        documentOffset, 
                        0, 
                        doc
                );
                // Outside any function, nothing is proposed at all: the thrown exception is caught
                // below and an empty array is returned.
                IFunction fun = Resolver.getContainingMethod(loc, code);
                if (fun == null) {
                    throw new BadLocationException();
                }
                // The prefix is shortened again, so after "foo(" the variables are filtered by ""
                // and all in-scope variables are offered.
                computeVariableProposals(
                        code,
                        loc,
                        l, 
                        documentOffset,
                        shortenToLast(match, false)
                );
                ICompletionProposal[] vars = sort(
                        (ICompletionProposal[]) l.toArray(
                            new ICompletionProposal[l.size()]
                        )
                );
                list.addAllToGroup(FIELDS, vars);
                
                l.clear();
                
                // Get functions...
                computeFunctionCallProposals(code, l, documentOffset, match);
                ICompletionProposal[] funs = sort(
                        (ICompletionProposal[]) l.toArray(
                            new ICompletionProposal[l.size()]
                        )
                );
                list.addAllToGroup(FUNCTIONS, funs);
                
                l.clear();
                
                // Dynamically compute built-ins...
                computeBuiltinMethodCallProposals(l, documentOffset, match);
                ICompletionProposal[] bims = sort(
                        (ICompletionProposal[]) l.toArray(
                            new ICompletionProposal[l.size()]
                        )
                );
                list.addAllToGroup(BUILTINS, bims);
            }
            
            // Collects the proposals from all three groups into one array.
            return (ICompletionProposal[]) list.toArray(
                    new ICompletionProposal[list.size()]
            );
        } catch (BadLocationException e) {
            return new ICompletionProposal[0];
        }
    }
    
    /**
     * Adds proposals for what may follow "identifier." by resolving tid to a binding. An array
     * that is not indexed gets only "length". Otherwise the binding's type must be a class-type
     * reference, whose class name is resolved again to a class or an enum. Unresolvable names and
     * non-reference types add nothing.
     */
    protected void computeFieldAccessProposals(
            TIdentifier tid,
            ICheckedCode code,
            List list,
            int offset,
            String matchPrefix,
            boolean isArrayAccess
    ) {
         
        IBinding b = Resolver.resolve(tid, code);
        if (b != null) {
            // check for arrays
            if (b instanceof VariableBinding &&
                ((VariableBinding)b).isArray() &&
                !isArrayAccess) {
                
                String name = "length";
                
                // Only the part not yet typed is inserted; prefix "le" inserts "ngth".
                String insert = name.substring(matchPrefix.length());
                String display = MessageFormat.format("{0}  {1}", new String[] {
                    name,
                    "int" // lengths are integers in Kenya
                });
                // The replacement length is 0, so text is inserted at offset without replacing
                // anything, and the cursor is placed after the inserted text.
                list.add(new CompletionProposal(
                        insert,
                        offset,
                        0,
                        insert.length(),
                        KenyaImages.getImage(
                                "kenya.eclipse.field_public_obj.gif"
                        ),
                        display, 
                        null, 
                        ""
                ));
                // Returning here means an array never gets class members offered.
                return;
            }
                
            // Primitive or untyped bindings have no members to offer.
            if (b.getType() == null ||
                !(b.getType() instanceof AReferenceTypeType)) {
                return;
            }
            // The reference type is assumed to be a class-type reference whose identifier names
            // the class or enum.
            AClassTypeReferenceType type = 
                (AClassTypeReferenceType) (
                        (AReferenceTypeType) b.getType()
                ).getReferenceType();
            TIdentifier classname = type.getIdentifier();
            b = Resolver.resolve(classname, code);
            if (b == null) {
                return;
            }
            String s;
            List classInnerDeclaration;
            // Class members come from the class's inner declarations, while enum constants are
            // gathered as bare identifiers; computeClassInnerCompletions accepts both.
            if (b instanceof ClassBinding) {
                AClassDecDeclaration n = (AClassDecDeclaration) b.getDeclaringNode();
                s = NodeToString.toString(n.getIdentifier());
                classInnerDeclaration = n.getClassInnerDeclaration();
            } else if (b instanceof EnumBinding) {
                AEnumDecDeclaration n = (AEnumDecDeclaration) b.getDeclaringNode();
                s = NodeToString.toString(n.getIdentifier());
                AEnumList el = (AEnumList) n.getEnumList();
                // The constants' identifiers: the first one and those after each comma.
                classInnerDeclaration = new ArrayList();
                classInnerDeclaration.add(el.getIdentifier());
                for (Iterator it = el.getCommaEnumList().iterator(); it.hasNext();) {
                    classInnerDeclaration.add(((ACommaEnumList) it.next()).getIdentifier());
                }
            } else {
                return;
            }
            computeClassInnerCompletions(
                    s,
                    classInnerDeclaration.iterator(),
                    list,
                    offset,
                    matchPrefix
            );
        }
    }

    /**
     * Offers variables visible at loc in the function containing it, keeping names that start with
     * matchPrefix and are declared before loc. Local variables and other variables get different
     * icons.
     */
    protected void computeVariableProposals(
            ICheckedCode code,
            ISourceCodeLocation loc,
            List list, 
            int offset,
            String matchPrefix
    ) {
        IFunction fun = Resolver.getContainingMethod(loc, code);
        if (fun == null) {
            return;
        }
        
        // The finder gathers the declarations visible from loc inside fun, as TypeIdentifierPair
        // items.
        VariableDeclarationFinder finder = new VariableDeclarationFinder(fun, loc);
        List l = finder.perform();
        
        Iterator it = l.iterator();
        while (it.hasNext()) {
            TypeIdentifierPair pair = (TypeIdentifierPair) it.next();
            String insert = pair.getIdString();
            ISourceCodeLocation location = NodeTools.getLocation(pair.getId());
            // The location check drops variables whose declarations come later in the source than
            // the cursor.
            if (insert.startsWith(matchPrefix) &&
                LocationUtils.occursBefore(location, loc)) {
                // The display is built before the prefix is cut off, so it shows the whole name
                // and its type, e.g. "count  int".
                String display = insert + "  " + pair.getTypeString();
                IContextInformation info = null;
                insert = insert.substring(matchPrefix.length());
                Image image = KenyaImages.getImage(
                        pair.isLocal()
                        ?"kenya.eclipse.localvariable_obj.gif"
                        :"kenya.eclipse.field_public_obj.gif"
                );
                list.add(new CompletionProposal(
                        insert,
                        offset,
                        0,
                        insert.length(),
                        image,
                        display, 
                        info, 
                        ""
                ));
            }
        }
    }

    /**
     * @param offset the offset from which the fun call is starting
     */
    protected void computeFunctionCallProposals(
            ICheckedCode code,
            List list, 
            int offset,
            String matchPrefix
    ) {
        
        // Offers each program function whose name plus "()" starts with the prefix. The display is
        // the declaration text with its first word and its body removed, followed by the return
        // type. If the declaration prints as "int add(int a, int b) {...}", the display is
        // "add(int a, int b)  int".
        IFunction[] funs = code.getFunctions();
        for (int i = 0; i < funs.length; i++) {
            IFunction f = funs[i];
            String insert = f.getName() + "()";
            if (insert.startsWith(matchPrefix)) {
                String display = NodeToString.toString(f.getDeclarationNode());
                String block = NodeToString.toString(f.getDeclarationNode().getBlock());
                int firstspace = display.indexOf(' ');
                int decl = display.indexOf(block);
                // firstspace+1 skips the leading word, and decl-1 stops before the character
                // preceding the block text.
                display = display.substring(firstspace+1, decl-1);
                display += "  " + f.getReturnType().getName();
                StringBuffer params = new StringBuffer();
                for (int j = 0; j < f.getArguments().length; j++) {
                    IVariable var = f.getArguments()[j];
                    params.append(var.getType().getName()).append(
                        ' '
                    ).append(var.getName()).append(", ");
                }
                // Removes the trailing ", " after the last parameter; Math.max keeps the length at
                // zero for functions with no arguments.
                params.setLength(Math.max(0, params.length()-2));
                // Context information is attached only when the function takes arguments.
                IContextInformation info = params.length()>0?
                        new ContextInformation(insert, params.toString())
                        :null;
                insert = insert.substring(matchPrefix.length());
                // With arguments, the cursor lands between the parentheses. Prefix "ad" on "add()"
                // inserts "d()" with the cursor at 2.
                int cursorPos = insert.length()-
                    (f.getArguments().length>0?1:0);
                list.add(new CompletionProposal(
                        insert,
                        offset,
                        0,
                        cursorPos,
                        KenyaImages.getImage(
                                "kenya.eclipse.methpub_obj.gif"
                        ),
                        display, 
                        info, 
                        MessageFormat.format("Method call: {0}", funs[i])
                ));
            }
        }
    }

    /**
     * @param list
     * @param offset
     * @param matchPrefix
     */
    protected void computeBuiltinMethodCallProposals(
            List list, 
            int offset,
            String matchPrefix
    ) {
        // A '(' after at least one character means the user has already typed the bracket. The
        // prefix is then cut before it and no "()" is appended, so "print(" filters on "print".
        boolean noBrackets = false;
        int bracket = matchPrefix.indexOf('(');
        if (bracket > 0) {
            noBrackets = true;
            matchPrefix = matchPrefix.substring(0,bracket);
        }
        Set builtIns = BuiltInMethodsLoader.getBuiltInMethods();
        Iterator it = builtIns.iterator();
        while (it.hasNext()) {
            IBuiltInMethod bim = (IBuiltInMethod) it.next();
            String name = bim.getName();
            if (!name.startsWith(matchPrefix)) {
                continue;
            }
            
            String params = ktypeParametersToString(bim.getMethodParameters());
            
            // Only parameter strings containing '#' are rewritten.
            if (params.indexOf('#')>0 || name.indexOf('#')>0) {
                params = params.replaceAll(objecttype, "Anything");
            }
            
            String insert = name;
            if (!noBrackets) {
                insert += "()";
            }
            
            IContextInformation info = params.length()>0?
                    new ContextInformation(insert, params)
                    :null;
            insert = insert.substring(matchPrefix.length());
            // Math.max keeps the cursor position from going negative when nothing is left to
            // insert but the method has parameters.
            int cursorPos = Math.max(0, insert.length()-
                    (bim.getMethodParameters().size()>0?1:0));
            // The display always shows the parameters in brackets, e.g. "name(int x)  void", even
            // when the insert has none.
            String display = name + '(' + params + ')' +
            "  " + bim.getReturnType().getName();
            list.add(new CompletionProposal(
                    insert,
                    offset,
                    0,
                    cursorPos,
                    KenyaImages.getImage(
                            "kenya.eclipse.methpub_obj.gif"
                    ),
                    display, 
                    info, 
                    MessageFormat.format("Method call: {0}", name)
            ));
        }
    }
    
    
    
    /**
     * @param containingType
     * @param it
     * @param list
     */
    protected void computeClassInnerCompletions(
            String containingType,
            Iterator it,
            List list, 
            int offset, 
            String matchPrefix
    ) {
        // Items are either AClassInnerDeclaration nodes from a class or TIdentifier nodes for enum
        // constants. Inner declarations that are neither variables nor arrays leave name null and
        // are skipped.
        while (it.hasNext()) {
            Object next = it.next();
            AClassInnerDeclaration inner = next instanceof AClassInnerDeclaration ? (AClassInnerDeclaration) next : null;
            String name = null;
            String type = null;
            if (inner == null) {
                // an enum constant (its TIdentifier), whose type is the enum
                name = ((TIdentifier) next).getText();
                // An enum constant's type is shown as the enum's own name.
                type = containingType;
            } else if (inner.getInnerDeclaration() instanceof AVarDecInnerDeclaration) {
                AVarDecInnerDeclaration v = (AVarDecInnerDeclaration) 
                    inner.getInnerDeclaration();
                name = NodeToString.toString(v.getIdentifier());
                type = NodeToString.toString(v.getType());
            } else if (inner.getInnerDeclaration() instanceof AArrayDecInnerDeclaration) {
                AArrayDecInnerDeclaration v = (AArrayDecInnerDeclaration) 
                    inner.getInnerDeclaration();
                name = NodeToString.toString(v.getIdentifier());
                type = NodeToString.toString(v.getType());
            } 
            
            if (name!=null && name.startsWith(matchPrefix)) {
                IContextInformation information = null;
                String insert = name.substring(matchPrefix.length());
                // The display shows the member, its type and the declaring type, e.g. "x  int -
                // Point".
                String display = MessageFormat.format("{0}  {1} - {2}", new String[] {
                    name,
                    type,
                    containingType
                });
                list.add(new CompletionProposal(
                        insert,
                        offset,
                        0,
                        insert.length(),
                        KenyaImages.getImage("kenya.eclipse.field_public_obj.gif"),
                        display, 
                        information, 
                        ""
                ));
            }
        }
    }
    
    /**
     * <code>"int,  bool "</code> --> <code>"int x,  bool x"</code>
     */
    protected String ktypeParametersToString(List list) {
        // Names each parameter "x", because built-ins supply only types: [int, bool] gives "int x,
        // bool x" and an empty list gives "".
        StringBuffer buf = new StringBuffer();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            KType t = (KType) it.next();
            buf.append(t.getName());
            buf.append(' ');
            buf.append('x');
            if (it.hasNext()) {
                buf.append(", ");
            }
        }
        return buf.toString();
    }
    
    /**
     * Sorts the given array in place by display string and returns that same array.
     */
    protected ICompletionProposal[] sort(ICompletionProposal[] cps) {
        Comparator c = new Comparator() {

            // Dispatches to the typed overload; objects that are not proposals compare equal.
            public int compare(Object o1, Object o2) {
                if (o1 instanceof ICompletionProposal &&
                    o2 instanceof ICompletionProposal) {
                    return compare((ICompletionProposal)o1,(ICompletionProposal)o2);
                }
                return 0;
            }

            public int compare(ICompletionProposal a, ICompletionProposal b) {
                String dispA = a.getDisplayString();
                String dispB = b.getDisplayString();
                return dispA.compareTo(dispB);
            }
            
        };
        Arrays.sort(cps, c);
        return cps;
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.text.contentassist.IContentAssistProcessor#computeContextInformation(org.eclipse.jface.text.ITextViewer, int)
     */
    public IContextInformation[] computeContextInformation(ITextViewer viewer,
            int documentOffset) {
        
        // Offers parameter hints for the call being typed at documentOffset, and returns an empty
        // array for a foreign viewer or a bad location.
        ArrayList list = new ArrayList();
        
        KenyaEditor editor = getKenyaEditor(viewer);
        
        if (editor == null) {
            return new IContextInformation[0];
        }
        
        // Unlike computeCompletionProposals, this uses the last valid code only; without one only
        // the built-ins are offered.
        ICheckedCode code = editor.getKenyaCodeManager().getLastValidCode();
        
        try {
            IDocument doc = viewer.getDocument();
            IRegion lineinfo = doc.getLineInformationOfOffset(documentOffset);
            int start = lineinfo.getOffset();
            String text = doc.get(start, documentOffset - start);
            // lastMethCall is true so that "foo(bar(" keeps "bar(" and the innermost open call is
            // examined.
            text = shortenToLast(text, true);
            Matcher m = methCall.matcher(text);
            // The name must open the shortened text; "a, bar(" is rejected because the match
            // starts at 2.
            if (m.find() && m.start() == 0) {
                String meth = m.group(2);
            
                // Without valid code, only built-ins can be matched.
                IFunction[] funs = (code == null) ? new IFunction[0] : code.getFunctions();
                for (int i = 0; i < funs.length; i++) {
                    IFunction f = funs[i];
                    String insert = f.getName();
                    // Program functions are matched by exact name, whereas built-ins below are
                    // matched by prefix.
                    if (insert.equals(meth)) {
                        StringBuffer params = new StringBuffer();
                        for (int j = 0; j < f.getArguments().length; j++) {
                            IVariable var = f.getArguments()[j];
                            params.append(var.getType().getName()).append(
                                    ' '
                            ).append(var.getName()).append(", ");
                        }
                        params.setLength(Math.max(0, params.length()-2));
                        insert = insert + "(" + params.toString() + ")";
                        IContextInformation info = params.length()>0?
                                new ContextInformation(insert, params.toString())
                                :null;
                        // A function without arguments contributes no context information.
                        if (info != null) {
                            list.add(info);
                        }
                    }
                }
                
                // Built-ins are consulted only when no program function with arguments was found.
                if (list.size() == 0) {
                    // Also try the built-ins
                    Set builtIns = BuiltInMethodsLoader.getBuiltInMethods();
                    Iterator it = builtIns.iterator();
                    while (it.hasNext()) {
                        IBuiltInMethod bim = (IBuiltInMethod) it.next();
                        String name = bim.getName();
                        if (!name.startsWith(meth)) {
                            continue;
                        }
                        
                        String params = 
                            ktypeParametersToString(bim.getMethodParameters());
                        if (params.indexOf('#')>0 || name.indexOf('#')>0) {
                            params = params.replaceAll(objecttype, "Anything");
                        }
                        
                        String insert = name + "(" + params + ")";
                        IContextInformation info = params.length()>0?
                                new ContextInformation(insert, params)
                                :null;
                        if (info != null) {
                            list.add(info);
                        }
                    }
                }
            }
        } catch (BadLocationException e) {
            // ignore
        }
        return (IContextInformation[]) list.toArray(new IContextInformation[list.size()]);
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.text.contentassist.IContentAssistProcessor#getCompletionProposalAutoActivationCharacters()
     */
    public char[] getCompletionProposalAutoActivationCharacters() {
        // Typing '.' or '(' opens the completion list automatically.
        return new char[] {'.', '('};
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.text.contentassist.IContentAssistProcessor#getContextInformationAutoActivationCharacters()
     */
    public char[] getContextInformationAutoActivationCharacters() {
        // Typing '#' opens context information automatically.
        return new char[] {'#'};
    }

    /**
     * Validator for shown context information, created once on first request and then reused.
     */
    protected IContextInformationValidator fValidator;

    /* (non-Javadoc)
     * @see org.eclipse.jface.text.contentassist.IContentAssistProcessor#getContextInformationValidator()
     */
    public IContextInformationValidator getContextInformationValidator() {
        if (fValidator == null) {
            fValidator = new JavaParameterListValidator();
        }
        return fValidator;
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.text.contentassist.IContentAssistProcessor#getErrorMessage()
     */
    public String getErrorMessage() {
        // Returning null reports no error message to the content-assist UI.
        return null;
    }

}
