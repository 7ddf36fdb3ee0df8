/*
 * Static helpers that classify and negate boolean expression nodes of the minijava syntax tree.
 * Classification goes through getLargestBoolNode, which runs a depth-first LargestSearch and
 * returns the last boolean-relevant node it marks. The is* tests check that node's type. The
 * negate overloads each build the logical opposite from a clone of their input. Where an operator
 * token is replaced, the new token takes the old one's line and column.
 */
package kenya.eclipse.style.checks.bool;

import kenya.eclipse.ast.NodeTools;
import kenya.sourceCodeInformation.interfaces.ISourceCodeLocation;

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
import minijava.node.PFactor;
import minijava.node.PMathExpression;
import minijava.node.PPostfixExp;
import minijava.node.PRelational;
import minijava.node.PTerm;
import minijava.node.PUnaryExp;
import minijava.node.TEqual;
import minijava.node.TFalse;
import minijava.node.TGreater;
import minijava.node.TGreaterequal;
import minijava.node.TIdentifier;
import minijava.node.TLParenthese;
import minijava.node.TLess;
import minijava.node.TLessequal;
import minijava.node.TNot;
import minijava.node.TNotequal;
import minijava.node.TRParenthese;
import minijava.node.TTrue;

public class BoolNodeTools extends NodeTools
{
	protected BoolNodeTools ()
	{
	}
	
	/**
	 * Searches a tree for its outermost boolean node. If no boolean
	 * node is found, the searched node itself is returned.
	 */
	static class LargestSearch extends DepthFirstAdapter
	{
		/**
		 * Stays null until a traversal marks something. Later marks in the same traversal
		 * overwrite earlier ones, so the result is the last marked node visited.
		 */
		private Node largest;
		private final Node toSearch;
		
		private LargestSearch (Node n)
		{
			toSearch = n;
		}
		
		protected Node getLargestBoolNode ()
		{
			// The traversal runs once on an instance that marks something. A search that marks
			// nothing is rerun on each call and returns toSearch.
			if (largest == null) toSearch.apply(this);
			return (largest==null) ? toSearch : largest;
		}
		
		/**
		 * Only defers to the default traversal and marks nothing.
		 */
		public void caseABoolexpExpression(ABoolexpExpression expr)
		{
			super.caseABoolexpExpression(expr);
		}
		
		/**
		 * Cases that mark without calling super stop the descent, so an and, or, xor, comparison,
		 * negation or literal hides its operands: for a && b the AAndBoolTerm is marked and a and
		 * b are never reached.
		 */
		public void caseAAndBoolTerm(AAndBoolTerm term)
		{
			largest = term;
		}
		
		/**
		 * Marks and then descends, so the literal below replaces this factor: for the factor true
		 * the ATrueBooleanliteral is marked last, which is what isTrue tests for.
		 */
		public void caseABoolliteralFactor(ABoolliteralFactor unexp)
		{
			largest = unexp;
			super.caseABoolliteralFactor(unexp);
		}
		
		public void caseAXorBoolExpression(AXorBoolExpression comp)
		{
			largest = comp;
		}
		
		public void caseAEqEquality(AEqEquality test)
		{
			largest = test;
		}
		
		/**
		 * Marks and then descends so a more specific node replaces it: for x == y the AEqEquality
		 * below wins, for !x the ANegateUnaryExp, and for a bare x the TIdentifier. The term
		 * itself is kept only if nothing below is marked.
		 */
		public void caseAEqualityBoolTerm(AEqualityBoolTerm test)
		{
			largest = test;
			super.caseAEqualityBoolTerm(test);
		}
		
		public void caseAFalseBooleanliteral(AFalseBooleanliteral neg)
		{
			largest = neg;
		}
		
		public void caseANegateUnaryExp(ANegateUnaryExp neg)
		{
			largest = neg;
		}
		
		public void caseANeqEquality(ANeqEquality test)
		{
			largest = test;
		}
		
		public void caseAOrBoolExpression(AOrBoolExpression comp)
		{
			largest = comp;
		}
		
		public void caseALtRelational(ALtRelational test)
		{
			largest = test;
		}
		
		public void caseALteqRelational(ALteqRelational test)
		{
			largest = test;
		}
		
		public void caseAGtRelational(AGtRelational test)
		{
			largest = test;
		}
		
		public void caseAGteqRelational(AGteqRelational test)
		{
			largest = test;
		}
		
		public void caseATrueBooleanliteral(ATrueBooleanliteral pos)
		{
			largest = pos;
		}
		
		public void caseTIdentifier(TIdentifier id)
		{
			largest = id;
		}
	}
	
	/**
	 * A new search object per call, so no result is kept between calls.
	 */
	public static Node getLargestBoolNode (Node n)
	{
		LargestSearch g = new LargestSearch(n);
		return g.getLargestBoolNode();
	}

	/**
	 * Null gives false. An ATermBoolExpression comes back from the search only when nothing below
	 * n was marked; it is unwrapped and its term searched again.
	 */
	public static boolean isAnd (Node n)
	{
		if (n == null) return false;
		Node l = BoolNodeTools.getLargestBoolNode(n);
		if (l instanceof AAndBoolTerm) return true;
		else if (l instanceof ATermBoolExpression)
		{
			l = ((ATermBoolExpression) l).getBoolTerm();
			return isAnd(l);
		}
		else return false;
	}
	
	/**
	 * Like isAnd, but it also looks through an AEqualityBoolTerm to its equality before searching
	 * again.
	 */
	public static boolean isOr (Node n)
	{
		if (n == null) return false;
		Node l = BoolNodeTools.getLargestBoolNode(n);
		if (l instanceof AOrBoolExpression) return true;
		else if (l instanceof ATermBoolExpression)
		{
			l = ((ATermBoolExpression) l).getBoolTerm();
			return isOr(l);
		}
		else if (l instanceof AEqualityBoolTerm)
		{
			l = ((AEqualityBoolTerm) l).getEquality();
			return isOr(l);
		}
		else return false;
	}
	
	/**
	 * Unlike isAnd and isOr, this and the tests below check only the search result, with no
	 * unwrapping.
	 */
	public static boolean isXor (Node n)
	{
		if (n != null && getLargestBoolNode(n) instanceof AXorBoolExpression) 
			return true;
		else return false;
	}
	
	public static boolean isNot (Node n)
	{
		if (n != null && getLargestBoolNode(n) instanceof ANegateUnaryExp)
			return true;
		else return false;
	}
	
	public static boolean isTrue (Node n)
	{
		if (n != null && getLargestBoolNode(n) instanceof ATrueBooleanliteral)
			return true;
		else return false;
	}
	
	public static boolean isFalse (Node n)
	{
		if (n != null && getLargestBoolNode(n) instanceof AFalseBooleanliteral)
			return true;
		else return false;
	}
	
	/**
	 * returns true if n is a composite boolean expression,
	 * i.e. the largest node of n is an and, or, or xor expression
	 */
	public static boolean isComposite (Node n)
	{
		if (isAnd(n) || isOr(n) || isXor(n)) return true;
		else return false;
	}
	
	/**
	 * Turns x == y into x != y, taking both operands from the clone and placing the != token at
	 * the == token's line and column.
	 */
	public static ANeqEquality negate (AEqEquality node)
	{
		ISourceCodeLocation loc = getLocation(node.getEqual());
		AEqEquality clone = (AEqEquality) node.clone();
		ANeqEquality neq = new ANeqEquality(clone.getEquality(), new TNotequal
				(loc.getLineNumber(), loc.getColumnNumber()),
				clone.getRelational());
		return neq;
	}
	
	/**
	 * Mirror of the overload above: x != y becomes x == y at the != token's position.
	 */
	public static AEqEquality negate (ANeqEquality node)
	{
		ISourceCodeLocation loc = getLocation(node.getNotequal());
		ANeqEquality clone = (ANeqEquality) node.clone();
		
		AEqEquality eq = new AEqEquality(clone.getEquality(), new TEqual
				(loc.getLineNumber(), loc.getColumnNumber()),
				clone.getRelational());
		return eq;
	}
	
	/**
	 * An equality that is neither == nor != is cast to ARelationalEquality. It is wrapped as !(
	 * ... ) and rewrapped up to a PEquality so it fits the original's slot: for x < y the result
	 * is an ARelationalEquality whose innermost unary expression is !(x < y).
	 */
	public static PEquality negate (PEquality node)
	{
		if (node instanceof AEqEquality) return negate
			((AEqEquality) node);
		else if (node instanceof ANeqEquality) return negate
			((ANeqEquality) node);
		else
		{
			ARelationalEquality clone = (ARelationalEquality) node.clone();
			
			// wrap the relation as !( ... )
			PEquality peq = clone;
			PBoolTerm pbt = new AEqualityBoolTerm(peq);
			PBoolExpression pbe = new ATermBoolExpression(pbt);
			PFactor pf = new AExpressionFactor(new TLParenthese(),
					pbe, new TRParenthese());
			PPostfixExp ppe = new AFactorPostfixExp(pf);
			PUnaryExp pue = new APostfixExpUnaryExp(ppe);
			PUnaryExp npue = new ANegateUnaryExp(new TNot(), pue);
			PTerm pt = new AUnaryTerm(npue);
			PMathExpression pme = new ATermMathExpression(pt);
			PRelational pr = new AMathRelational(pme);
			PEquality pe = new ARelationalEquality(pr);
			return pe;
		}
	}
	
	/**
	 * Flips each comparison to its complement while keeping the operands and the operator's line
	 * and position: < to >=, <= to >, > to <=, >= to <, so a < b becomes a >= b. An
	 * AMathRelational comes back as an unchanged copy and any other type as the same node.
	 */
	public static PRelational negate (PRelational node)
	{
		if (node instanceof ALtRelational)
		{
			ALtRelational n = (ALtRelational) node.clone();
			TLess l = n.getLess();
			TGreaterequal g = new TGreaterequal(l.getLine(), l.getPos());
			AGteqRelational r = new AGteqRelational (n.getRelational(), g,
					n.getMathExpression());
			return r;
		}
		else if (node instanceof ALteqRelational)
		{
			ALteqRelational n = (ALteqRelational) node.clone();
			TLessequal l = n.getLessequal();
			TGreater g = new TGreater(l.getLine(), l.getPos());
			AGtRelational r = new AGtRelational (n.getRelational(), g,
					n.getMathExpression());
			return r;
		}
		else if (node instanceof AGtRelational)
		{
			AGtRelational n = (AGtRelational) node.clone();
			TGreater g = n.getGreater();
			TLessequal l = new TLessequal(g.getLine(), g.getPos());
			ALteqRelational r = new ALteqRelational (n.getRelational(), l,
					n.getMathExpression());
			return r;
		}
		else if (node instanceof AGteqRelational)
		{
			AGteqRelational n = (AGteqRelational) node.clone();
			TGreaterequal g = n.getGreaterequal();
			TLess l = new TLess(g.getLine(), g.getPos());
			ALtRelational r = new ALtRelational (n.getRelational(), l,
					n.getMathExpression());
			return r;
		}
		else if (node instanceof AMathRelational)
		{
			AMathRelational n = (AMathRelational) node.clone();
			return n;
		}
		return node;
	}
	
	/**
	 * Prefixes ! at the node's own location, so x becomes !x.
	 */
	public static PUnaryExp negate (APostfixExpUnaryExp node)
	{
		ISourceCodeLocation loc = getLocation(node);
		APostfixExpUnaryExp clone = (APostfixExpUnaryExp) node.clone();
		
		ANegateUnaryExp n = new ANegateUnaryExp
		(new TNot(loc.getLineNumber(), loc.getColumnNumber()), clone);
		return n;
	}
	
	/**
	 * Strips the ! and returns a copy of its operand, so !x becomes x rather than !!x.
	 */
	public static PUnaryExp negate (ANegateUnaryExp node)
	{
		return (PUnaryExp) node.getUnaryExp().clone();
	}
	
	/**
	 * Returns null for any other subtype, and for null input since instanceof then fails. Callers
	 * use that null to fall back to the textual !( ... ) form.
	 */
	public static PUnaryExp negate (PUnaryExp node)
	{
		if (node instanceof APostfixExpUnaryExp) return negate (
			(APostfixExpUnaryExp) node);
		else if (node instanceof ANegateUnaryExp) return negate (
			(ANegateUnaryExp) node);
		else return null;
	}
	
	/**
	 * Any literal that isTrue rejects is cast to AFalseBooleanliteral. The new literal's token
	 * takes the old token's position.
	 */
	public static PBooleanliteral negate (PBooleanliteral node)
	{
		Node clone = (Node) node.clone();
		AFalseBooleanliteral f;
		ATrueBooleanliteral t;
		ISourceCodeLocation loc;
		TTrue tt;
		TFalse tf;
		if (isTrue(clone))
		{
			t = (ATrueBooleanliteral) clone;
			tt = t.getTrue();
			loc = NodeTools.getLocation(tt);
			f = new AFalseBooleanliteral(new TFalse(loc.getLineNumber(), 
					loc.getColumnNumber()));
			return f;
		}
		else
		{
			f = (AFalseBooleanliteral) clone;
			tf = f.getFalse();
			loc = NodeTools.getLocation(tf);
			t = new ATrueBooleanliteral(new TTrue(loc.getLineNumber(),
					loc.getColumnNumber()));
			return t;
		}		
	}
}
