/*
 * Finds boolean expressions in each function body that can be simplified, such as "x && true" or
 * "x == false", and turns each into a style warning marker with a resolution that replaces the
 * expression text. performCheck clones every function block and uses BooleanSearch to collect the
 * outermost boolean nodes. It hands each node to a ReductionSearch, which rewrites the tree in
 * place by identity rules and reduces operands through fresh ReductionSearch instances on clones.
 * Pairs of original and reduced nodes are gathered first; markers and their
 * ReductionMarkerResolution entries in fResolutionMap are created later, inside a workspace
 * runnable given to runMarkerUpdate.
 */
package kenya.eclipse.style.checks.bool;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kenya.eclipse.KenyaPlugin;
import kenya.eclipse.ast.AdvancedPositionFinder;
import kenya.eclipse.ast.NodeToString;
import kenya.eclipse.ast.NodeTools;
import kenya.eclipse.multieditor.kenya.refactoring.DocumentModificationOperation;
import kenya.eclipse.multieditor.kenya.refactoring.DocumentTextOperation;
import kenya.eclipse.style.StyleWarningResolution;
import kenya.eclipse.style.checkerimpl.AbstractStyleChecker;
import kenya.eclipse.style.checks.IdentifierSearch;
import kenya.sourceCodeInformation.interfaces.IFunction;
import kenya.sourceCodeInformation.interfaces.ISourceCodeLocation;

import mediator.ICheckedCode;

import minijava.analysis.DepthFirstAdapter;
import minijava.node.AAndBoolTerm;
import minijava.node.ABoolexpExpression;
import minijava.node.ABoolliteralFactor;
import minijava.node.AEqEquality;
import minijava.node.AEqualityBoolTerm;
import minijava.node.AExpressionFactor;
import minijava.node.AFactorPostfixExp;
import minijava.node.AFalseBooleanliteral;
import minijava.node.AGtRelational;
import minijava.node.AGteqRelational;
import minijava.node.ALtRelational;
import minijava.node.ALteqRelational;
import minijava.node.AMathRelational;
import minijava.node.ANegateUnaryExp;
import minijava.node.ANeqEquality;
import minijava.node.AOrBoolExpression;
import minijava.node.APostfixExpUnaryExp;
import minijava.node.ARelationalEquality;
import minijava.node.ATermBoolExpression;
import minijava.node.ATermMathExpression;
import minijava.node.ATrueBooleanliteral;
import minijava.node.AUnaryTerm;
import minijava.node.AXorBoolExpression;
import minijava.node.Node;
import minijava.node.PBoolExpression;
import minijava.node.PBoolTerm;
import minijava.node.PBooleanliteral;
import minijava.node.PEquality;
import minijava.node.PRelational;
import minijava.node.PUnaryExp;
import minijava.node.TFalse;
import minijava.node.TLParenthese;
import minijava.node.TNot;
import minijava.node.TRParenthese;
import minijava.node.TTrue;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.text.IDocument;

public class BooleanExpressionChecker extends AbstractStyleChecker {

	/**
	 * MessageFormat pattern: {0} receives the original expression text and {1} the reduced text,
	 * both rendered by NodeToString.
	 */
	private static final String MESSAGE = "The boolean expression \"{0}\" can be simplified. It can be rewritten as \"{1}\"";
	
	/**
	 * No attributes are read, so the checker's rules are fixed.
	 */
	public void configure(Map customAttributes) {
		
	}

	/**
	 * Reduction runs at once for every function, while marker creation is deferred to the
	 * runnable, so a failure in one expression only drops that expression.
	 */
	public void performCheck(final ICheckedCode code, final IFile file) {
		IFunction[] functions = code.getFunctions();
		final HashMap warnings = new HashMap();
		for(int i = 0; i < functions.length; ++i){
			IFunction fun = functions[i];
			// The block is cloned because ReductionSearch rewrites nodes with replaceBy; working
			// on the copy leaves the tree held by code unchanged.
			Node n = (Node) fun.getDeclarationNode().getBlock().clone();
			List l = new BooleanSearch(n).getBooleans();
			Iterator iter = l.iterator();
			while(iter.hasNext()){
				Node node = (Node)iter.next();
				// Expressions for which overlapsWithError reports a clash with the code's errors
				// get no proposal.
				if(overlapsWithError(node,code))
					continue;
				// A second clone keeps the expression as written: node itself is mutated by the
				// reduction, while temp supplies the original text for the message and the source
				// range for the marker.
				Node temp = (Node) node.clone();
				ReductionSearch rs = new ReductionSearch(node);
				try {
					// getReducedNode calls isReducible itself and returns the unchanged node when
					// nothing was reduced; only reducible expressions are recorded, keyed by their
					// unmodified copy.
					boolean _ret = rs.isReducible();
					Node _reduced = rs.getReducedNode();
					if(_ret)
						warnings.put(temp, _reduced);
				} catch (Exception e) {
					// A runtime failure inside the tree rewriting is logged and the loop goes on
					// with the next expression.
					KenyaPlugin.log(e);
				}
			}
		}
		// Markers are created only inside this runnable, which runMarkerUpdate executes; warnings
		// is final so the anonymous class can read it.
		IWorkspaceRunnable runnable = new IWorkspaceRunnable(){

			public void run(IProgressMonitor monitor) throws CoreException {
				Set s = warnings.entrySet();
				Iterator it = s.iterator();
				while(it.hasNext()){
					Map.Entry pair = (Map.Entry) it.next();
					Node b4 = (Node) pair.getKey();
					Node after = (Node) pair.getValue();
					IDocument doc = getDocument(file);
					// The marker covers the full source range of the original expression as found
					// in the file's document.
					ISourceCodeLocation loc = AdvancedPositionFinder.getFullLocation(b4,doc);
					String msg = MessageFormat.format(MESSAGE, new String[] { NodeToString.toString(b4), NodeToString.toString(after) } );
					IMarker m = createKenyaStyleMarker(file, loc, msg);
					String label = NodeToString.toString(after);
					// fResolutionMap is created lazily, sized to the number of warnings, and maps
					// each new marker to a one-element array holding its resolution.
					if(fResolutionMap == null){
						fResolutionMap = new HashMap(s.size());
					}					
					// The reduced text serves both as the label shown after "replace with" and as
					// the text written into the document.
					ReductionMarkerResolution resolution = new ReductionMarkerResolution(label, m, label);
					fResolutionMap.put(m, new ReductionMarkerResolution[] {resolution});
				}
			}
			
		};
		runMarkerUpdate(runnable);
	}

	/**
	 * Resolution that overwrites the marker's character range with the reduced expression text
	 * through one document text replacement.
	 */
	class ReductionMarkerResolution extends StyleWarningResolution {
		/**
		 * Creates a new <b>ReductionMarkerResolution</b> instance
		 * @param label The label of the resolution
		 * @param marker The marker for this resolution
		 * @param replacement The replacement text
		 */
		public ReductionMarkerResolution(String label, IMarker marker, String replacement) {
			super(new StringBuffer("replace with ").append(label).toString(), marker, new DocumentModificationOperation());
			fDescription = "<p><b>Explanation:</b></p><p>The given expression is complicated and might obscure the actual purpose " +
					"of the statment. If it is simplified, the code becomes clearer and much easier to read and understand.</p>";
			// The range comes from CHAR_START and CHAR_END; length is end minus start, e.g. start
			// 40 and end 52 give a 12-character replacement.
			int offset = marker.getAttribute(IMarker.CHAR_START, -1);
			int length =  marker.getAttribute(IMarker.CHAR_END, -1) - offset;
			// A missing CHAR_START reads as -1, in which case no replacement is added and the
			// operation stays empty.
			if(offset >= 0){
				fOperation.addOperation(DocumentTextOperation.newTextReplacement(offset, length, replacement));
			}
		}       
	}
		
	
	/**
	 * Collects candidate boolean nodes: each case method records its node without visiting its
	 * children, so only the outermost and, or, xor, negation and equality-term nodes are listed,
	 * and nested ones are handled while reducing their enclosing expression. For "if (a && !b)"
	 * only the and-term is recorded.
	 */
	private static class BooleanSearch extends DepthFirstAdapter {
		private final Node toSearch;
		private ArrayList list;
        public BooleanSearch(Node n) {
            super();
            toSearch = n;
        }
        /**
         * The traversal runs only on the first call; later calls return the same list.
         */
        public List getBooleans(){
            if (list==null){
                list = new ArrayList();
                toSearch.apply(this);
            }
            return list;
        }	
		/**
		 * Records the node and calls the in and out hooks, but does not descend; the cases below
		 * follow the same pattern.
		 */
		public void caseAAndBoolTerm(AAndBoolTerm node) {		
			inAAndBoolTerm(node);
			this.list.add(node);
			outAAndBoolTerm(node);
		}

		public void caseAOrBoolExpression(AOrBoolExpression node) {	
			inAOrBoolExpression(node);
			this.list.add(node);
			outAOrBoolExpression(node);
		}

		public void caseANegateUnaryExp(ANegateUnaryExp node) {
			inANegateUnaryExp(node);
			this.list.add(node);
			outANegateUnaryExp(node);
		}

		public void caseAEqualityBoolTerm(AEqualityBoolTerm node) {
			inAEqualityBoolTerm(node);
			this.list.add(node);
			outAEqualityBoolTerm(node);
		}

		public void caseAXorBoolExpression(AXorBoolExpression node) {
			inAXorBoolExpression(node);
			this.list.add(node);
			outAXorBoolExpression(node);
		}
		


	}
	
	/**
	 * Decides whether the tree under toSearch can be simplified and rewrites it in place. On
	 * meeting a handled boolean node it reduces each operand with a new ReductionSearch on a
	 * clone, applies identity rules to the reduced operands, and replaces the node in its parent
	 * by the simpler form. Relational comparisons and literals are leaves that are never reducible
	 * by themselves.
	 */
	private static class ReductionSearch extends DepthFirstAdapter {
		/**
		 * Set when a rule or an operand reduction changed the tree; read through isReducible.
		 */
		private boolean _ret;
		/**
		 * Ensures the tree is traversed at most once, since traversal mutates it.
		 */
		private boolean tried;
		/**
		 * The replacement node; stays null when no handled node was met, which getReducedNode
		 * covers by returning toSearch.
		 */
		private Node _reduced;
		private final Node toSearch;

		
		public ReductionSearch(Node n) {
			super();
			_ret = false;
			tried = false;
			toSearch = n;
		}
		
		/**
		 * The first call runs the traversal, which may rewrite toSearch's subtree; tried prevents
		 * a second pass over nodes already rewritten.
		 */
		public boolean isReducible(){
			if(!tried){
				toSearch.apply(this);
				tried = true;
			}
			return _ret;
		}
		
		/**
		 * Unreduced operands come back as themselves, so callers can test reduced and untouched
		 * operands alike.
		 */
		public Node getReducedNode(){
			if(isReducible())
				return _reduced;
			else
				return toSearch;
		}
	
		/**
		 * Applies "true && x -> x", "x && false -> false", "x && true -> x", "false && x -> false"
		 * and "x && x -> x" to the operands after each has been reduced on its own.
		 */
		public void caseAAndBoolTerm(AAndBoolTerm node) {
			inAAndBoolTerm(node);
			PBoolTerm term = node.getBoolTerm();
			PEquality eq = node.getEquality();
			Class boolterm = PBoolTerm.class;
			Class peq = PEquality.class;		
			// Operands are reduced on clones so the node's own operands stay in place until a rule
			// picks what to keep; nodes from these clones are then moved into the tree.
			ReductionSearch s1 = new ReductionSearch((Node)term.clone());
			ReductionSearch s2 = new ReductionSearch((Node)eq.clone());
			
			Node n1 = BoolNodeTools.getLargestBoolNode(s1.getReducedNode());
			Node n2 = BoolNodeTools.getLargestBoolNode(s2.getReducedNode());
			_ret = s1.isReducible() || s2.isReducible();
			
			// A true left side or a false right side makes the result the right side, which
			// becomes the sole equality of a new equality term, e.g. "true && b" -> "b" and "a &&
			// false" -> "false".
			if(BoolNodeTools.isTrue(n1) || BoolNodeTools.isFalse(n2)){	
				PEquality rep = (PEquality) BoolNodeTools.getParent(n2, peq);
				AEqualityBoolTerm ebt = new AEqualityBoolTerm(rep);
				node.replaceBy(ebt);
				_reduced = ebt;
			}
			else if(BoolNodeTools.isTrue(n2) || BoolNodeTools.isFalse(n1) || BoolNodeTools.limitedAreEqual(n1,n2)){
				Node rep = BoolNodeTools.getParent(n1, boolterm);
				node.replaceBy(rep);
				_reduced = rep;
			}
			else{
				// No identity applies: if either operand shrank, both reduced operands are
				// substituted; if not, the method returns early with _ret still false and without
				// the out hook.
				if(_ret){
					term.replaceBy((PBoolTerm) BoolNodeTools.getParent(n1,boolterm));
					eq.replaceBy((PEquality) BoolNodeTools.getParent(n2, peq));
					_reduced = node;
				}
				else{
					_reduced = node;
					return;
				}
			}
			// After a replacement, an and-term whose two sides compare equal under limitedAreEqual
			// is collapsed to its left side.
			if(_reduced instanceof AAndBoolTerm){
				AAndBoolTerm nn = (AAndBoolTerm) _reduced;
				if(BoolNodeTools.limitedAreEqual(nn.getBoolTerm(),nn.getEquality())){
					_reduced = nn.getBoolTerm();
					nn.replaceBy(_reduced);
				}
			}
			// Reaching here means a rule or a substitution changed the tree, so the node is
			// reported as reducible.
			_ret = true;		
			outAAndBoolTerm(node);
		}

		/**
		 * Mirror of the and rules for "||": "true || x" -> true, "x || false" -> x and "x || x" ->
		 * x keep the left expression; "x || true" -> true and "false || x" -> x keep the right
		 * term, wrapped as a one-term expression.
		 */
		public void caseAOrBoolExpression(AOrBoolExpression node) {
			inAOrBoolExpression(node);
			PBoolExpression exp = node.getBoolExpression();
			PBoolTerm term = node.getBoolTerm();
			ReductionSearch s1 = new ReductionSearch((Node)exp.clone());
			ReductionSearch s2 = new ReductionSearch((Node)term.clone());
			
			Node n1 = BoolNodeTools.getLargestBoolNode(s1.getReducedNode());
			Node n2 = BoolNodeTools.getLargestBoolNode(s2.getReducedNode());
			_ret = s1.isReducible() || s2.isReducible();
			
			if(BoolNodeTools.isTrue(n1) || BoolNodeTools.isFalse(n2) || BoolNodeTools.limitedAreEqual(n1,n2)){
				Node rep = BoolNodeTools.getParent(n1, PBoolExpression.class);
				node.replaceBy(rep);
				_reduced = rep;
			}
			else if(BoolNodeTools.isTrue(n2) || BoolNodeTools.isFalse(n1)){
				ATermBoolExpression tbe = new ATermBoolExpression((PBoolTerm)
						BoolNodeTools.getParent(n2, PBoolTerm.class));
				node.replaceBy(tbe);
				_reduced = tbe;
			}
			else{
				// With no identity matching, reduced operands are substituted when either changed;
				// otherwise _ret stays false and the out hook is skipped.
				if(_ret){
					exp.replaceBy(BoolNodeTools.getParent(n1, PBoolExpression.class));
					term.replaceBy((PBoolTerm) BoolNodeTools.getParent(n2, PBoolTerm.class));
					_reduced = node;
				}
				else{
					_reduced = node;
					return;
				}
			}
			// As for and, an or whose two sides compare equal after substitution collapses to its
			// left expression.
			if(_reduced instanceof AOrBoolExpression){
				AOrBoolExpression nn = (AOrBoolExpression) _reduced;
				if(BoolNodeTools.limitedAreEqual(nn.getBoolTerm(),nn.getBoolExpression())){
					_reduced = nn.getBoolExpression();
					nn.replaceBy(_reduced);
				}
			}
			_ret = true;
			outAOrBoolExpression(node);
		}

		/**
		 * Delegates straight to the wrapped boolean expression, so that expression's reduction
		 * becomes this search's result.
		 */
		public void caseABoolexpExpression(ABoolexpExpression node) {
			inABoolexpExpression(node);
			node.getBoolExpression().apply(this);
			outABoolexpExpression(node);
		}

		/**
		 * Reduces a negation: a literal operand is flipped ("!true" -> false), a reducible operand
		 * is replaced by its reduced form, and a double negation drops both nots ("!!a" -> a).
		 */
		public void caseANegateUnaryExp(ANegateUnaryExp node) {
			inANegateUnaryExp(node);
			PUnaryExp unary = node.getUnaryExp();
			ReductionSearch s1 = new ReductionSearch((Node)unary.clone());
			
			Node n1 = BoolNodeTools.getLargestBoolNode(s1.getReducedNode());
			_ret = s1.isReducible();
			
			if(BoolNodeTools.isTrue(n1) || BoolNodeTools.isFalse(n1)){
				// The flipped literal is rebuilt through factor, postfix and unary wrappers so it
				// can stand where the negation stood.
				PBooleanliteral l = BoolNodeTools.negate((PBooleanliteral)BoolNodeTools.getParent(n1,
						PBooleanliteral.class));
				ABoolliteralFactor f = new ABoolliteralFactor(l);
				AFactorPostfixExp p = new AFactorPostfixExp(f);
				APostfixExpUnaryExp e = new APostfixExpUnaryExp(p);
				node.replaceBy(e);
				_reduced = e;
				_ret = true;
			}
			else if(_ret){
				// The not is kept, but its operand is swapped for the reduced one taken from the
				// clone.
				PUnaryExp rep = (PUnaryExp) BoolNodeTools.getParent(n1, PUnaryExp.class);
				node.getUnaryExp().replaceBy(rep);
				_reduced = node;
				_ret = true;
			}
			else if(BoolNodeTools.isNot(n1)){
				// Tried only when the operand did not reduce: the inner negation's operand
				// replaces this whole node.
				ANegateUnaryExp u = (ANegateUnaryExp) BoolNodeTools.getLargestBoolNode(n1);
				Node rep = u.getUnaryExp();
				node.replaceBy(rep);
				_reduced = rep;
				_ret = true;
			}
			else{
				// Nothing applies; _ret stays false from the operand search, so this negation is
				// not reported.
				_reduced = node;
			}
			outANegateUnaryExp(node);
		}

		/**
		 * Reduces "==": equal or same-literal sides give true, a true side yields the other side,
		 * a false side yields the other side negated, and two different single-variable
		 * expressions give false. The !isFalse and !isTrue guards keep a pair of one true and one
		 * false literal out of the one-sided branches.
		 */
		public void caseAEqEquality(AEqEquality node) {	
			/*
			 * x == x -> true
			 * x == !x -> false
			 */

			
			inAEqEquality(node);
			PEquality eq = node.getEquality();
			PRelational rel = node.getRelational();
			ReductionSearch s1 = new ReductionSearch((Node)eq.clone());
			ReductionSearch s2 = new ReductionSearch((Node)rel.clone());
			
			Node n1 = BoolNodeTools.getLargestBoolNode(s1.getReducedNode());
			Node n2 = BoolNodeTools.getLargestBoolNode(s2.getReducedNode());
			_ret = s1.isReducible() || s2.isReducible();
			
			if(BoolNodeTools.isFalse(n1) && BoolNodeTools.isFalse(n2) || BoolNodeTools.isTrue(n1) && BoolNodeTools.isTrue(n2) 
					|| BoolNodeTools.limitedAreEqual(n1,n2)){
				// The true result is built as the full chain from relational equality down to a
				// TTrue token at this node's line and column, so it fits where the comparison
				// stood.
				ARelationalEquality releq = new ARelationalEquality();
				ISourceCodeLocation loc = NodeTools.getLocation(node);
				TTrue tt = new TTrue(loc.getLineNumber(), loc.getColumnNumber());
				ATrueBooleanliteral literal = new ATrueBooleanliteral(tt);
				ABoolliteralFactor lfac = new ABoolliteralFactor(literal);
				AFactorPostfixExp pexp = new AFactorPostfixExp(lfac );
				APostfixExpUnaryExp unaryexp = new APostfixExpUnaryExp(pexp);
				AUnaryTerm uterm = new AUnaryTerm(unaryexp);
				ATermMathExpression mexp = new ATermMathExpression(uterm);
				AMathRelational mrel = new AMathRelational(mexp);
				releq.setRelational(mrel);
				node.replaceBy(releq);
				_reduced = releq;
			}
			else if(BoolNodeTools.isTrue(n2) && !BoolNodeTools.isFalse(n1)){
				// e.g. "a == true" -> "a"; the left side is kept as an equality.
				Node n = BoolNodeTools.getParent(n1, PEquality.class);
				node.replaceBy(n);
				_reduced = n;
			}
			else if(BoolNodeTools.isTrue(n1) && !BoolNodeTools.isFalse(n2)){
				// e.g. "true == a" -> "a"; the right side is wrapped as a relational equality.
				PRelational mrel = (PRelational) BoolNodeTools.getParent(n2, PRelational.class);
				ARelationalEquality releq = new ARelationalEquality(mrel);
				node.replaceBy(releq);
				_reduced = releq;
			}
			else if(BoolNodeTools.isFalse(n2) && !BoolNodeTools.isTrue(n1)){
				// e.g. "a == false" -> the negation of a produced by BoolNodeTools.negate.
				PEquality neg = BoolNodeTools.negate((PEquality)BoolNodeTools.getParent(n1,
						PEquality.class));
				node.replaceBy(neg);
				_reduced = neg;
			}
			else if(BoolNodeTools.isFalse(n1) && !BoolNodeTools.isTrue(n2)){
				// e.g. "false == a" -> negated a, after wrapping a as a relational equality.
				PRelational mrel = (PRelational) BoolNodeTools.getParent(n2, PRelational.class);
				ARelationalEquality releq = new ARelationalEquality(mrel);
				PEquality neg = BoolNodeTools.negate(releq);
				node.replaceBy(neg);
				_reduced = neg;
			}
			else if(SingleVariableExpressionChecker.isSingleVariableExpression(n1) && 
					SingleVariableExpressionChecker.isSingleVariableExpression(n2)){
				/*
				 * both sides are differing expressions of a single variable,
				 * e.g. (a) == (!a) -> false
				 */
				if(IdentifierSearch.containsIdentifier(n1) || IdentifierSearch.containsIdentifier(n2)){
					// A bare identifier on either side leaves the comparison unchanged, apart from
					// the reduced sides.
					replaceReducedSides(eq, rel, n1, n2);
					// _ret keeps the operand searches' result here, so the node is reported only
					// if a side shrank.
					_reduced = node;
					return;
				}
				// Sides that compare equal are left as written instead of becoming false.
				if(BoolNodeTools.limitedAreEqual(n1,n2)){
					_reduced = node;
					return;
				}
				// The comparison is replaced by a false literal built like the true literal above,
				// positioned at this node.
				ARelationalEquality releq = new ARelationalEquality();
				ISourceCodeLocation loc = NodeTools.getLocation(node);
				TFalse tf = new TFalse(loc.getLineNumber(), loc.getColumnNumber());
				AFalseBooleanliteral literal = new AFalseBooleanliteral(tf);
				ABoolliteralFactor lfac = new ABoolliteralFactor(literal);
				AFactorPostfixExp pexp = new AFactorPostfixExp(lfac );
				APostfixExpUnaryExp unaryexp = new APostfixExpUnaryExp(pexp);
				AUnaryTerm uterm = new AUnaryTerm(unaryexp);
				ATermMathExpression mexp = new ATermMathExpression(uterm);
				AMathRelational mrel = new AMathRelational(mexp);
				releq.setRelational(mrel);
				node.replaceBy(releq);
				_reduced = releq;
			}
			else{
				// No rule applies: as with and, the reduced sides are substituted.
				replaceReducedSides(eq, rel, n1, n2);
				_reduced = node;
				return;
			}
			_ret = true;
			outAEqEquality(node);
		}

		/** Once a side was reduced, puts the reduced sides n1 and n2 in place of eq and rel. */
		private void replaceReducedSides(PEquality eq, PRelational rel, Node n1, Node n2) {
			// Without a reduced side the comparison is left untouched; with one, both sides are
			// replaced by their counterparts from the clones.
			if(_ret){
				eq.replaceBy((PEquality) BoolNodeTools.getParent(n1, PEquality.class));
				rel.replaceBy((PRelational) BoolNodeTools.getParent(n2, PRelational.class));
			}
		}

		/**
		 * Reduces "!=": equal or same-literal sides give false, a false side yields the other side
		 * ("a != false" -> "a"), and a true side yields the other side negated ("a != true" ->
		 * "!a").
		 */
		public void caseANeqEquality(ANeqEquality node) {	
			/*
			 * x != x -> false
			 */
			
			inANeqEquality(node);
			PEquality eq = node.getEquality();
			PRelational rel = node.getRelational();
			ReductionSearch s1 = new ReductionSearch((Node)eq.clone());
			ReductionSearch s2 = new ReductionSearch((Node)rel.clone());
			
			Node n1 = BoolNodeTools.getLargestBoolNode(s1.getReducedNode());
			Node n2 = BoolNodeTools.getLargestBoolNode(s2.getReducedNode());
			_ret = s1.isReducible() || s2.isReducible();
			
			if(BoolNodeTools.isFalse(n1) && BoolNodeTools.isFalse(n2) || BoolNodeTools.isTrue(n1) && BoolNodeTools.isTrue(n2)
					|| BoolNodeTools.limitedAreEqual(n1,n2)){
				// Same construction as the true literal in the == case, with a TFalse token.
				ARelationalEquality releq = new ARelationalEquality();
				ISourceCodeLocation loc = NodeTools.getLocation(node);
				TFalse tf = new TFalse(loc.getLineNumber(), loc.getColumnNumber());
				AFalseBooleanliteral literal = new AFalseBooleanliteral(tf);
				ABoolliteralFactor lfac = new ABoolliteralFactor(literal);
				AFactorPostfixExp pexp = new AFactorPostfixExp(lfac );
				APostfixExpUnaryExp unaryexp = new APostfixExpUnaryExp(pexp);
				AUnaryTerm uterm = new AUnaryTerm(unaryexp);
				ATermMathExpression mexp = new ATermMathExpression(uterm);
				AMathRelational mrel = new AMathRelational(mexp);
				releq.setRelational(mrel);
				node.replaceBy(releq);
				_reduced = releq;
			}
			else if(BoolNodeTools.isFalse(n2)){
				// Also covers "true != false", which keeps the left true literal.
				Node n = BoolNodeTools.getParent(n1, PEquality.class);
				node.replaceBy(n);
				_reduced = n;
			}
			else if(BoolNodeTools.isFalse(n1)){
				PRelational mrel = (PRelational) BoolNodeTools.getParent(n2, PRelational.class);
				ARelationalEquality releq = new ARelationalEquality(mrel);
				node.replaceBy(releq);
				_reduced = releq;
			}
			else if(BoolNodeTools.isTrue(n2)){
				PEquality neg = BoolNodeTools.negate((PEquality)BoolNodeTools.getParent(n1, PEquality.class));
				node.replaceBy(neg);
				_reduced = neg;
			}
			else if(BoolNodeTools.isTrue(n1)){
				PRelational mrel = (PRelational) BoolNodeTools.getParent(n2, PRelational.class);
				ARelationalEquality releq = new ARelationalEquality(mrel);
				PEquality neg = BoolNodeTools.negate(releq);
				node.replaceBy(neg);
				_reduced = neg;
			}
			else{
				// No rule applies; as for ==, only reduced sides are substituted and _ret keeps
				// the operand result.
				replaceReducedSides(eq, rel, n1, n2);
				_reduced = node;
				return;
			}
			_ret = true;
			outANeqEquality(node);
		}

		/**
		 * Literals are leaves: no children are visited and _ret stays false, so a bare "true" is
		 * not reported while getReducedNode hands the literal back for the enclosing rule to test.
		 */
		public void caseAFalseBooleanliteral(AFalseBooleanliteral node) {
			inAFalseBooleanliteral(node);
			outAFalseBooleanliteral(node);
		}

		public void caseATrueBooleanliteral(ATrueBooleanliteral node) {
			inATrueBooleanliteral(node);
			outATrueBooleanliteral(node);
		}

		/**
		 * Reduces "^": a false side yields the other side, equal or same-literal sides give false,
		 * a true side yields the negated other side, and a side that is the negation of the other
		 * gives true ("a ^ !a" -> true).
		 */
		public void caseAXorBoolExpression(AXorBoolExpression node) {
		
			inAXorBoolExpression(node);
			PBoolExpression exp = node.getBoolExpression();
			PBoolTerm term = node.getBoolTerm();
			ReductionSearch s1 = new ReductionSearch((Node)exp.clone());
			ReductionSearch s2 = new ReductionSearch((Node)term.clone());
			
			Node n1 = BoolNodeTools.getLargestBoolNode(s1.getReducedNode());
			Node n2 = BoolNodeTools.getLargestBoolNode(s2.getReducedNode());
			_ret = s1.isReducible() || s2.isReducible();
			
			if(BoolNodeTools.isFalse(n1)){
				// e.g. "false ^ b" -> b; the right term is taken from this node as written and
				// wrapped into a one-term expression.
				ATermBoolExpression tbe = new ATermBoolExpression(term);
				node.replaceBy(tbe);
				_reduced = tbe;
			}
			else if(BoolNodeTools.isFalse(n2)){
				// e.g. "a ^ false" -> a, the left expression as written.
				node.replaceBy(exp);
				_reduced = exp;
			}
			else if(BoolNodeTools.isTrue(n1) && BoolNodeTools.isTrue(n2) ||
					BoolNodeTools.isFalse(n1) && BoolNodeTools.isFalse(n2) ||
					BoolNodeTools.limitedAreEqual(n1,n2)){
				// Equal sides or two true literals give false, built as a one-term expression
				// holding the false literal chain.
				ATermBoolExpression tbe = new ATermBoolExpression();
				ISourceCodeLocation loc = NodeTools.getLocation(node);
				TFalse tf = new TFalse(loc.getLineNumber(),loc.getColumnNumber());
				AFalseBooleanliteral literal = new AFalseBooleanliteral(tf);
				ABoolliteralFactor lfac = new ABoolliteralFactor(literal);
				AFactorPostfixExp pexp = new AFactorPostfixExp(lfac );
				APostfixExpUnaryExp unaryexp = new APostfixExpUnaryExp(pexp);
				AUnaryTerm uterm = new AUnaryTerm(unaryexp);
				ATermMathExpression mexp = new ATermMathExpression(uterm);
				AMathRelational mrel = new AMathRelational(mexp);
				ARelationalEquality releq = new ARelationalEquality(mrel);
				AEqualityBoolTerm ebt = new AEqualityBoolTerm(releq);
				tbe.setBoolTerm(ebt);
				node.replaceBy(tbe);
				
				_reduced = tbe;
			}
			else if(BoolNodeTools.isTrue(n1) || BoolNodeTools.isTrue(n2)){
				/*
				 * transformations:
				 * true ^ x -> !x
				 */
				
				boolean negated = false;
				// repl1 holds the side opposite the true literal; if that side is a negation it is
				// replaced by its BoolNodeTools.negate form and negated is set, so the result is
				// used as is instead of gaining another not.
				PBoolExpression repl1;
				if(BoolNodeTools.isTrue(n1)){
					if(BoolNodeTools.isNot(n2)){
						PUnaryExp p = BoolNodeTools.negate((PUnaryExp)
								BoolNodeTools.getParent(n2,PUnaryExp.class));
						n2.replaceBy(p);
						n2 = p;
						negated = true;
					}
					PBoolTerm pbt = (PBoolTerm) BoolNodeTools.getParent(n2,PBoolTerm.class);
					repl1 = new ATermBoolExpression(pbt);
				}
				else{
					if(BoolNodeTools.isNot(n1)){
						PUnaryExp p = BoolNodeTools.negate((PUnaryExp)
								BoolNodeTools.getParent(n1,PUnaryExp.class));
						n1.replaceBy(p);
						n1 = p;
						negated = true;
					}
					repl1 = (PBoolExpression) BoolNodeTools.getParent(n1, PBoolExpression.class);
				}
				// Otherwise the kept side is wrapped as "!(...)": the not token sits at the side's
				// column, the opening parenthesis one column right and the closing one after the
				// token length, e.g. column 10 and length 5 give parentheses at 11 and 16.
				if(!negated){
					ATermBoolExpression repl = new ATermBoolExpression();
					ISourceCodeLocation loc = BoolNodeTools.getLocation(repl1);
					int line = loc.getLineNumber();
					int col = loc.getColumnNumber();
					TLParenthese lparen =  new TLParenthese(line,col+1);
					TRParenthese rparen = new TRParenthese(line, col+1+loc.getTokenLength());
					AExpressionFactor aef = new AExpressionFactor(lparen,repl1,rparen);
					AFactorPostfixExp afpe = new AFactorPostfixExp(aef);
					APostfixExpUnaryExp apeue = new APostfixExpUnaryExp(afpe);
					TNot not = new TNot(line,col);
					ANegateUnaryExp anue = new ANegateUnaryExp(not, apeue);
					AUnaryTerm aut = new AUnaryTerm(anue);
					ATermMathExpression atme = new ATermMathExpression(aut);
					AMathRelational amr = new AMathRelational(atme);
					ARelationalEquality are = new ARelationalEquality(amr);
					AEqualityBoolTerm aebt = new AEqualityBoolTerm(are);
					repl.setBoolTerm(aebt);
					node.replaceBy(repl);
					_reduced = repl;
				}
				else{
					node.replaceBy(repl1);
					_reduced = repl1;
				}
			}
			else if(!BoolNodeTools.isNot(n1) && !BoolNodeTools.isNot(n2)){
				if(_ret){
					exp.replaceBy(BoolNodeTools.
							getParent(n1, PBoolExpression.class));
					term.replaceBy((PBoolTerm) BoolNodeTools.
							getParent(n2, PBoolTerm.class));
					_reduced = node;
				}
				else{
					_reduced = node;
					return;
				}					
			}
			else{
				// One side is a negation: if negating it gives the other side, the sides are
				// opposite and the xor becomes the true literal.
				boolean thisIsTrue = false;
				if(BoolNodeTools.isNot(n1)){
					PUnaryExp neg = (PUnaryExp)
							BoolNodeTools.getParent(n1,PUnaryExp.class);
					neg = BoolNodeTools.negate(neg);
					thisIsTrue = BoolNodeTools.limitedAreEqual(neg,n2);
				}
				else{
					PUnaryExp neg = (PUnaryExp)
					BoolNodeTools.getParent(n2,PUnaryExp.class);
			neg = BoolNodeTools.negate(neg);
			thisIsTrue = BoolNodeTools.limitedAreEqual(n1,neg);
				}
							
				// Sides that are not opposite leave the node unchanged and report it as not
				// reducible, whatever the operand searches found.
				if(!thisIsTrue){
					_ret = false;
					return;
				}
				ATermBoolExpression tbe = new ATermBoolExpression();
				ISourceCodeLocation loc = NodeTools.getLocation(node);
				TTrue tt = new TTrue(loc.getLineNumber(),loc.getColumnNumber());
				ATrueBooleanliteral literal = new ATrueBooleanliteral(tt);
				ABoolliteralFactor lfac = new ABoolliteralFactor(literal);
				AFactorPostfixExp pexp = new AFactorPostfixExp(lfac );
				APostfixExpUnaryExp unaryexp = new APostfixExpUnaryExp(pexp);
				AUnaryTerm uterm = new AUnaryTerm(unaryexp);
				ATermMathExpression mexp = new ATermMathExpression(uterm);
				AMathRelational mrel = new AMathRelational(mexp);
				ARelationalEquality releq = new ARelationalEquality(mrel);
				AEqualityBoolTerm ebt = new AEqualityBoolTerm(releq);
				tbe.setBoolTerm(ebt);
				node.replaceBy(tbe);
				_reduced = tbe;
			}
			_ret = true;
			outAXorBoolExpression(node);
		}

		/**
		 * Parenthesised expressions are entered directly, so a reduction inside the brackets
		 * becomes this search's result.
		 */
		public void caseAExpressionFactor(AExpressionFactor node) {
			inAExpressionFactor(node);
			node.getBoolExpression().apply(this);
			outAExpressionFactor(node);
		}

		public void caseALtRelational(ALtRelational node) {
			// Ordering comparisons are leaves: they are not entered and become the unreduced
			// result, so "a < b" never counts as reducible by itself.
			_reduced = node;
		}

		public void caseALteqRelational(ALteqRelational node) {
			_reduced = node;
		}

		public void caseAGtRelational(AGtRelational node) {
			_reduced = node;
		}

		public void caseAGteqRelational(AGteqRelational node) {
			_reduced = node;
		}


	}


}
