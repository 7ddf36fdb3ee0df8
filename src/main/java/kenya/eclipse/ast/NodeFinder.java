/*
 * Finds the syntax-tree token that matches a text selection in an editor document. The static
 * perform turns the selection into a character range held in fStart and fEnd, and walks the tree
 * from its Start node depth-first. While visiting each token, the walk records the last token that
 * encloses the range and the first token that lies inside it. Most case overrides pass their node
 * through isFlabby before descending, but only tokens are measured against the range; other nodes
 * always descend. perform returns the inside token when its full location compares equal to the
 * request, and otherwise returns the enclosing token, so the answer is a Token or null.
 */
package kenya.eclipse.ast;

import kenya.eclipse.multieditor.kenya.util.LocationUtils;
import kenya.eclipse.multieditor.kenya.util.SourceCodeLocationComparator;
import kenya.sourceCodeInformation.interfaces.ISourceCodeLocation;

import minijava.analysis.DepthFirstAdapter;
import minijava.node.AAndBoolTerm;
import minijava.node.AArrayAccess;
import minijava.node.AArrayAllocate;
import minijava.node.AArrayCommaInitList;
import minijava.node.AArrayDecInnerDeclaration;
import minijava.node.AArrayFieldAccess;
import minijava.node.AArrayInit;
import minijava.node.AArrayInitList;
import minijava.node.AArrayIntExpression;
import minijava.node.AAssertStatement;
import minijava.node.AAssignment;
import minijava.node.AAssignmentForLeftStat;
import minijava.node.AAssignmentForRightStat;
import minijava.node.AAssignmentStatement;
import minijava.node.ABasicTypeType;
import minijava.node.ABlock;
import minijava.node.ABlockElseFollow;
import minijava.node.ABlockStatement;
import minijava.node.ABooleanBasicType;
import minijava.node.ABoolexpExpression;
import minijava.node.ABoolliteralFactor;
import minijava.node.ABreakStatement;
import minijava.node.ACasePossibleCase;
import minijava.node.ACharBasicType;
import minijava.node.ACharliteralFactor;
import minijava.node.AClassDecDeclaration;
import minijava.node.AClassInnerDeclaration;
import minijava.node.AClassTypeReferenceType;
import minijava.node.AColonString;
import minijava.node.ACommaArrayInit;
import minijava.node.ACommaEnumList;
import minijava.node.ACommaExp;
import minijava.node.ACommaType;
import minijava.node.ACommaTypeName;
import minijava.node.AConstDecDeclaration;
import minijava.node.ADNumber;
import minijava.node.ADefaultPossibleCase;
import minijava.node.ADivTerm;
import minijava.node.ADoubleBasicType;
import minijava.node.ADynamicArrayInitialiser;
import minijava.node.AElsePart;
import minijava.node.AEmptyDeclarations;
import minijava.node.AEmptyStatements;
import minijava.node.AEnumDecDeclaration;
import minijava.node.AEnumList;
import minijava.node.AEqEquality;
import minijava.node.AEqualityBoolTerm;
import minijava.node.AExpActualParamList;
import minijava.node.AExpressionFactor;
import minijava.node.AFactorPostfixExp;
import minijava.node.AFalseBooleanliteral;
import minijava.node.AFieldaccessFactor;
import minijava.node.AForStatement;
import minijava.node.AForUnaryStatement;
import minijava.node.AFormalParamList;
import minijava.node.AFuncDecDeclaration;
import minijava.node.AFunctionApplication;
import minijava.node.AFunctionFactor;
import minijava.node.AFunctioncallForRightStat;
import minijava.node.AFunctioncallStatement;
import minijava.node.AGtRelational;
import minijava.node.AGteqRelational;
import minijava.node.AINumber;
import minijava.node.AIfElseFollow;
import minijava.node.AIfStat;
import minijava.node.AIfStatement;
import minijava.node.AInitialiser;
import minijava.node.AInnerDecForLeftStat;
import minijava.node.AInnerDecStatement;
import minijava.node.AIntBasicType;
import minijava.node.AJavaForControl;
import minijava.node.AListActualParamList;
import minijava.node.AListDeclarations;
import minijava.node.AListStatements;
import minijava.node.ALtRelational;
import minijava.node.ALteqRelational;
import minijava.node.AMathRelational;
import minijava.node.AMinusMathExpression;
import minijava.node.AMinusUnaryExp;
import minijava.node.AModTerm;
import minijava.node.AMultTerm;
import minijava.node.ANegateUnaryExp;
import minijava.node.ANeqEquality;
import minijava.node.ANormalArrayInitialiser;
import minijava.node.ANullFactor;
import minijava.node.ANumberFactor;
import minijava.node.AOrBoolExpression;
import minijava.node.APlusMathExpression;
import minijava.node.APlusUnaryExp;
import minijava.node.APostdecr;
import minijava.node.APostdecrForUnaryExp;
import minijava.node.APostfixExpUnaryExp;
import minijava.node.APostincr;
import minijava.node.APostincrForUnaryExp;
import minijava.node.APredecr;
import minijava.node.APredecrForUnaryExp;
import minijava.node.APreincr;
import minijava.node.APreincrForUnaryExp;
import minijava.node.AQualifiedName;
import minijava.node.AQualifiedNameName;
import minijava.node.AReferenceTypeType;
import minijava.node.ARelationalEquality;
import minijava.node.AReturnStatement;
import minijava.node.AScalarCommaInitList;
import minijava.node.AScalarFieldAccess;
import minijava.node.AScalarInitList;
import minijava.node.ASimpleName;
import minijava.node.ASimpleNameName;
import minijava.node.AStaticArrayInitialiser;
import minijava.node.AStringBasicType;
import minijava.node.AStringliteralFactor;
import minijava.node.ASwitchBlock;
import minijava.node.ASwitchStatement;
import minijava.node.ATermBoolExpression;
import minijava.node.ATermMathExpression;
import minijava.node.ATrueBooleanliteral;
import minijava.node.ATypeName;
import minijava.node.ATypeParam;
import minijava.node.ATypeParamList;
import minijava.node.AUnaryForRightStat;
import minijava.node.AUnaryTerm;
import minijava.node.AVarDecInnerDeclaration;
import minijava.node.AVoidBasicType;
import minijava.node.AWhileStatement;
import minijava.node.AXorBoolExpression;
import minijava.node.Node;
import minijava.node.Start;
import minijava.node.Token;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.Position;

/**
 * The two result fields are only ever written, never reset, so one instance serves a single walk
 * of a single tree; perform builds a fresh finder on every call for that reason.
 */
public class NodeFinder extends DepthFirstAdapter {

	/**
	 * Converts the source location into an offset and length Position in doc and delegates, so
	 * both construction paths store the range the same way.
	 */
	protected NodeFinder(ISourceCodeLocation loc, IDocument doc) {
		this(LocationUtils.convert(loc, doc), doc);
	}

	protected NodeFinder(Position p, IDocument doc) {
		fDocument = doc;
		fStart = p.getOffset();
		// fEnd is the offset just past the selection: offset 10 with length 5 gives fStart 10 and
		// fEnd 15. A zero-length selection gives fStart equal to fEnd, so the range becomes a
		// single caret point.
		fEnd = fStart + p.getLength();
	}
	
	/**
	 * Runs one fresh finder over the whole tree and then chooses between its two candidates, the
	 * inside token and the enclosing token.
	 */
	public static Node perform(Start root, IDocument doc,
			ISourceCodeLocation location) {
		
		NodeFinder finder = new NodeFinder(location, doc);
		// Applying the finder to root drives the depth-first walk. Every candidate is recorded as
		// a side effect of isFlabby during this call, so the getters only carry results after it
		// returns.
		root.apply(finder);

		Node result = finder.getCoveredNode();
		// When no token lies inside the range, the enclosing token is returned as it is, and that
		// may itself be null if no token encloses the range either.
		if (result == null)
			return finder.getCoveringNode();

		// check if root and selection match
		ISourceCodeLocation foundLoc = AdvancedPositionFinder.getFullLocation(result, null);
		// The inside token's full location is recomputed without a document and compared with the
		// request; 0 means the two are equal. For example, selecting "a + b" makes a the inside
		// token; a's location is not the whole selection, so the enclosing token is returned,
		// which is null unless some single token spans the full range.
		int comparison = SourceCodeLocationComparator.getInstance().compare(foundLoc, location);
		
		// no match -> return fCoveringNode
		if (comparison != 0)
			return finder.getCoveringNode();

		// Reached only when the inside token lines up exactly with the requested location.
		return result;	
	}
	
	/**
	 * Converts pos into a source location because the comparison in the other overload works on
	 * ISourceCodeLocation values; the constructor then turns it back into a Position.
	 */
	public static Node perform(Start root, IDocument doc,
			Position pos) {
		
		return perform(root, doc, LocationUtils.convert(pos, doc));
	}

	/**
	 * Nodes that have no case override of their own arrive here, tokens among them under the
	 * adapter's default routing. isFlabby is evaluated first, so every such token updates the
	 * candidate fields before the adapter's default handling is even considered.
	 */
	@Override
	public void defaultCase(Node node) {
		if (isFlabby(node))
			super.defaultCase(node);
	}

	/**
	 * The first token found lying inside the range, in walk order, unless a token spanning exactly
	 * the range comes later and takes over. It is null before the walk has run or when no token
	 * falls inside the range.
	 */
	public Node getCoveredNode() {
		return fCoveredNode;
	}

	/**
	 * Each enclosing token overwrites the previous one, so this holds the last enclosing token in
	 * depth-first order. A token whose span equals the range also counts as enclosing.
	 */
	public Node getCoveringNode() {
		return fCoveringNode;
	}

	/**
	 * Classifies one node against the range and, for tokens, records it as an enclosing or inside
	 * candidate. It answers true to let the caller descend. It answers false for tokens disjoint
	 * from the range, for tokens inside it, and for tokens whose location cannot be worked out.
	 */
	private boolean isFlabby(Node node) {
		// Non-token nodes get no position check at all, so the walk always descends into them, and
		// only the tokens beneath them are measured.
		if (!(node instanceof Token))
			return true;
		
		boolean flabby = true;
		
		try {
			// The full location is mapped to offsets in fDocument so that it can be compared
			// directly with fStart and fEnd, which are offsets in the same document.
			ISourceCodeLocation loc = AdvancedPositionFinder.getFullLocation(node, fDocument);
			Position pos = LocationUtils.convert(loc, fDocument);
			
			int nodeStart = pos.getOffset();
			// Same end convention as fEnd: a token starting at offset 12 with length 2 gives
			// nodeStart 12 and nodeEnd 14.
			int nodeEnd = nodeStart + pos.getLength();
			
			// Spans that merely touch are not disjoint. With range 10..15, a token at 15..18
			// passes this test, yet it neither encloses nor lies inside the range, so it keeps the
			// answer true.
			if (nodeEnd < fStart || fEnd < nodeStart)
				flabby = false;

			// A token enclosing the range, such as 8..20 around 10..15, replaces any earlier
			// enclosing token, so traversal order decides which one is kept.
			if (nodeStart <= fStart && fEnd <= nodeEnd)
				fCoveringNode = node;

			// A token within the range, such as 12..14 inside 10..15, is an inside candidate. Any
			// earlier candidate keeps its place unless the exact-span case below applies.
			if (fStart <= nodeStart && nodeEnd <= fEnd) {
				// A token with exactly the same span, 10..15 for range 10..15, passed the
				// enclosing test just above. It therefore takes the inside slot even when another
				// token already held it.
				if (fCoveringNode == node) {
					fCoveredNode = node;
					// cannot return true here as this may not be the lowest node
					flabby = true;
				} else if (fCoveredNode == null)
					fCoveredNode = node;
				// Whichever branch ran, a token lying inside the range ends up answering false.
				flabby = false;
			}
		} catch (NullPointerException npe) {
			// A NullPointerException while locating or converting the token is raised before any
			// field is assigned. The candidates stay as they were, and the token is reported as
			// not flabby.
			flabby = false;
		}

		return flabby;
	}

	/**
	 * Start of the selection as a document offset, fixed at construction.
	 */
	private int fStart;
	/**
	 * Offset just past the selection, computed as fStart plus the selection length.
	 */
	private int fEnd;
	/**
	 * Document used to turn each token's location into offsets. It must be the document the range
	 * was measured in, or the comparisons mix two coordinate systems.
	 */
	private IDocument fDocument;
	/**
	 * Written only inside isFlabby, and only for tokens; it remains null when no token encloses
	 * the range.
	 */
	private Node fCoveringNode;
	private Node fCoveredNode;

	/**
	 * The case overrides from here on gate descent through isFlabby. These nodes are not tokens,
	 * so the gate passes and the adapter's case method walks their children, where the tokens are
	 * measured.
	 */
	@Override
	public void caseAAndBoolTerm(AAndBoolTerm node) {
		if (isFlabby(node) && isFlabby(node))
			super.caseAAndBoolTerm(node);
		return;
	}

	@Override
	public void caseAArrayAccess(AArrayAccess node) {
		if (isFlabby(node) && isFlabby(node))
			super.caseAArrayAccess(node);
		return;
	}

	@Override
	public void caseAArrayAllocate(AArrayAllocate node) {
		if (isFlabby(node) && isFlabby(node))
			super.caseAArrayAllocate(node);
		return;
	}

	@Override
	public void caseAArrayCommaInitList(AArrayCommaInitList node) {
		if (isFlabby(node) && isFlabby(node))
			super.caseAArrayCommaInitList(node);
		return;
	}

	@Override
	public void caseAArrayDecInnerDeclaration(AArrayDecInnerDeclaration node) {
		if (isFlabby(node) && isFlabby(node))
			super.caseAArrayDecInnerDeclaration(node);
		return;
	}

	@Override
	public void caseAArrayFieldAccess(AArrayFieldAccess node) {
		if (isFlabby(node) && isFlabby(node))
			super.caseAArrayFieldAccess(node);
		return;
	}

	@Override
	public void caseAArrayInit(AArrayInit node) {
		if (isFlabby(node) && isFlabby(node))
			super.caseAArrayInit(node);
		return;
	}

	@Override
	public void caseAArrayInitList(AArrayInitList node) {
		if (isFlabby(node) && isFlabby(node))
			super.caseAArrayInitList(node);
		return;
	}

	@Override
	public void caseAArrayIntExpression(AArrayIntExpression node) {
		if (isFlabby(node) && isFlabby(node))
			super.caseAArrayIntExpression(node);
		return;
	}

	@Override
	public void caseAAssertStatement(AAssertStatement node) {
		if (isFlabby(node) && isFlabby(node))
			super.caseAAssertStatement(node);
		return;
	}

	@Override
	public void caseAAssignment(AAssignment node) {
		if (isFlabby(node) && isFlabby(node))
			super.caseAAssignment(node);
		return;
	}

	@Override
	public void caseAAssignmentForLeftStat(AAssignmentForLeftStat node) {
		if (isFlabby(node) && isFlabby(node))
			super.caseAAssignmentForLeftStat(node);
		return;
	}

	@Override
	public void caseAAssignmentForRightStat(AAssignmentForRightStat node) {
		if (isFlabby(node) && isFlabby(node))
			super.caseAAssignmentForRightStat(node);
		return;
	}

	@Override
	public void caseAAssignmentStatement(AAssignmentStatement node) {
		if (isFlabby(node) && isFlabby(node))
			super.caseAAssignmentStatement(node);
		return;
	}

	@Override
	public void caseABasicTypeType(ABasicTypeType node) {
		if (isFlabby(node) && isFlabby(node))
			super.caseABasicTypeType(node);
		return;
	}

	@Override
	public void caseABlock(ABlock node) {
		if (isFlabby(node) && isFlabby(node))
			super.caseABlock(node);
		return;
	}

	@Override
	public void caseABlockElseFollow(ABlockElseFollow node) {
		if (isFlabby(node) && isFlabby(node))
			super.caseABlockElseFollow(node);
		return;
	}

	@Override
	public void caseABlockStatement(ABlockStatement node) {
		if (isFlabby(node) && isFlabby(node))
			super.caseABlockStatement(node);
		return;
	}

	@Override
	public void caseABooleanBasicType(ABooleanBasicType node) {
		if (isFlabby(node) && isFlabby(node))
			super.caseABooleanBasicType(node);
		return;
	}

	@Override
	public void caseABoolexpExpression(ABoolexpExpression node) {
		if (isFlabby(node) && isFlabby(node))
			super.caseABoolexpExpression(node);
		return;
	}

	@Override
	public void caseABoolliteralFactor(ABoolliteralFactor node) {
		if (isFlabby(node) && isFlabby(node))
			super.caseABoolliteralFactor(node);
		return;
	}

	@Override
	public void caseABreakStatement(ABreakStatement node) {
		if (isFlabby(node) && isFlabby(node))
			super.caseABreakStatement(node);
		return;
	}

	@Override
	public void caseACasePossibleCase(ACasePossibleCase node) {
		if (isFlabby(node) && isFlabby(node))
			super.caseACasePossibleCase(node);
		return;
	}

	@Override
	public void caseACharBasicType(ACharBasicType node) {
		if (isFlabby(node) && isFlabby(node))
			super.caseACharBasicType(node);
		return;
	}

	@Override
	public void caseACharliteralFactor(ACharliteralFactor node) {
		if (isFlabby(node) && isFlabby(node))
			super.caseACharliteralFactor(node);
		return;
	}

	@Override
	public void caseAClassDecDeclaration(AClassDecDeclaration node) {
		if (isFlabby(node) && isFlabby(node))
			super.caseAClassDecDeclaration(node);
		return;
	}

	@Override
	public void caseAClassInnerDeclaration(AClassInnerDeclaration node) {
		if (isFlabby(node) && isFlabby(node))
			super.caseAClassInnerDeclaration(node);
		return;
	}

	@Override
	public void caseAClassTypeReferenceType(AClassTypeReferenceType node) {
		if (isFlabby(node) && isFlabby(node))
			super.caseAClassTypeReferenceType(node);
		return;
	}

	@Override
	public void caseAColonString(AColonString node) {
		if (isFlabby(node) && isFlabby(node))
			super.caseAColonString(node);
		return;
	}

	@Override
	public void caseACommaArrayInit(ACommaArrayInit node) {
		
		// Like its neighbours, the gate passes for this non-token node, and the adapter then
		// visits the initialiser's children in order.
		if (isFlabby(node) && isFlabby(node)) {
			super.caseACommaArrayInit(node);
		}
		return;
	}

	@Override
	public void caseACommaEnumList(ACommaEnumList node) {
		if (isFlabby(node) && isFlabby(node))
			super.caseACommaEnumList(node);
		return;
	}

	@Override
	public void caseACommaExp(ACommaExp node) {
		if (isFlabby(node) && isFlabby(node))
			super.caseACommaExp(node);
		return;
	}

	@Override
	public void caseACommaType(ACommaType node) {
		if (isFlabby(node) && isFlabby(node))
			super.caseACommaType(node);
		return;
	}

	@Override
	public void caseACommaTypeName(ACommaTypeName node) {
		if (isFlabby(node) && isFlabby(node))
			super.caseACommaTypeName(node);
		return;
	}

	@Override
	public void caseAConstDecDeclaration(AConstDecDeclaration node) {
		// From here the gate calls isFlabby once; for a non-token node the outcome is the same
		// true.
		if (isFlabby(node))
			super.caseAConstDecDeclaration(node);
		return;
	}

	@Override
	public void caseADefaultPossibleCase(ADefaultPossibleCase node) {
		if (isFlabby(node))
			super.caseADefaultPossibleCase(node);
		return;
	}

	@Override
	public void caseADivTerm(ADivTerm node) {
		if (isFlabby(node))
			super.caseADivTerm(node);
	}

	@Override
	public void caseADNumber(ADNumber node) {
		if (isFlabby(node))
			super.caseADNumber(node);
		return;
	}

	@Override
	public void caseADoubleBasicType(ADoubleBasicType node) {
		if (isFlabby(node))
			super.caseADoubleBasicType(node);
		return;
	}

	@Override
	public void caseADynamicArrayInitialiser(ADynamicArrayInitialiser node) {
		if (isFlabby(node))
			super.caseADynamicArrayInitialiser(node);
		return;
	}

	@Override
	public void caseAElsePart(AElsePart node) {
		if (isFlabby(node))
			super.caseAElsePart(node);
		return;
	}

	/**
	 * Empty declaration lists go straight to the adapter without the gate, which gives the same
	 * result, since a non-token node always passes it.
	 */
	@Override
	public void caseAEmptyDeclarations(AEmptyDeclarations node) {
		super.caseAEmptyDeclarations(node);
	}

	/**
	 * Same as the empty-declarations case: no gate, with identical behaviour for this non-token
	 * node.
	 */
	@Override
	public void caseAEmptyStatements(AEmptyStatements node) {
		super.caseAEmptyStatements(node);
	}

	@Override
	public void caseAEnumDecDeclaration(AEnumDecDeclaration node) {
		if (isFlabby(node))
			super.caseAEnumDecDeclaration(node);
		return;
	}

	@Override
	public void caseAEnumList(AEnumList node) {
		if (isFlabby(node))
			super.caseAEnumList(node);
		return;
	}

	@Override
	public void caseAEqEquality(AEqEquality node) {
		if (isFlabby(node))
			super.caseAEqEquality(node);
		return;
	}

	@Override
	public void caseAEqualityBoolTerm(AEqualityBoolTerm node) {
		if (isFlabby(node))
			super.caseAEqualityBoolTerm(node);
		return;
	}

	@Override
	public void caseAExpActualParamList(AExpActualParamList node) {
		if (isFlabby(node))
			super.caseAExpActualParamList(node);
		return;
	}

	@Override
	public void caseAExpressionFactor(AExpressionFactor node) {
		if (isFlabby(node))
			super.caseAExpressionFactor(node);
		return;
	}

	@Override
	public void caseAFactorPostfixExp(AFactorPostfixExp node) {
		if (isFlabby(node))
			super.caseAFactorPostfixExp(node);
		return;
	}

	@Override
	public void caseAFalseBooleanliteral(AFalseBooleanliteral node) {
		if (isFlabby(node))
			super.caseAFalseBooleanliteral(node);
		return;
	}

	@Override
	public void caseAFieldaccessFactor(AFieldaccessFactor node) {
		if (isFlabby(node))
			super.caseAFieldaccessFactor(node);
		return;
	}

	@Override
	public void caseAFormalParamList(AFormalParamList node) {
		if (isFlabby(node))
			super.caseAFormalParamList(node);
		return;
	}

	/**
	 * The whole for statement is descended into; which of its tokens becomes a candidate is
	 * decided token by token in isFlabby.
	 */
	@Override
	public void caseAForStatement(AForStatement node) {
		if (isFlabby(node))
			super.caseAForStatement(node);
		return;
	}

	@Override
	public void caseAForUnaryStatement(AForUnaryStatement node) {
		if (isFlabby(node))
			super.caseAForUnaryStatement(node);
		return;
	}

	@Override
	public void caseAFuncDecDeclaration(AFuncDecDeclaration node) {
		if (isFlabby(node))
			super.caseAFuncDecDeclaration(node);
		return;
	}

	@Override
	public void caseAFunctionApplication(AFunctionApplication node) {
		if (isFlabby(node))
			super.caseAFunctionApplication(node);
		return;
	}

	@Override
	public void caseAFunctioncallForRightStat(AFunctioncallForRightStat node) {
		if (isFlabby(node))
			super.caseAFunctioncallForRightStat(node);
		return;
	}

	@Override
	public void caseAFunctioncallStatement(AFunctioncallStatement node) {
		if (isFlabby(node))
			super.caseAFunctioncallStatement(node);
		return;
	}

	@Override
	public void caseAFunctionFactor(AFunctionFactor node) {
		if (isFlabby(node))
			super.caseAFunctionFactor(node);
		return;
	}

	@Override
	public void caseAGteqRelational(AGteqRelational node) {
		if (isFlabby(node))
			super.caseAGteqRelational(node);
		return;
	}

	@Override
	public void caseAGtRelational(AGtRelational node) {
		if (isFlabby(node))
			super.caseAGtRelational(node);
		return;
	}

	@Override
	public void caseAIfElseFollow(AIfElseFollow node) {
		if (isFlabby(node))
			super.caseAIfElseFollow(node);
		return;
	}

	@Override
	public void caseAIfStat(AIfStat node) {
		if (isFlabby(node))
			super.caseAIfStat(node);
		return;
	}

	@Override
	public void caseAIfStatement(AIfStatement node) {
		if (isFlabby(node))
			super.caseAIfStatement(node);
		return;
	}

	@Override
	public void caseAInitialiser(AInitialiser node) {
		if (isFlabby(node))
			super.caseAInitialiser(node);
		return;
	}

	@Override
	public void caseAInnerDecForLeftStat(AInnerDecForLeftStat node) {
		if (isFlabby(node))
			super.caseAInnerDecForLeftStat(node);
		return;
	}

	@Override
	public void caseAInnerDecStatement(AInnerDecStatement node) {
		if (isFlabby(node))
			super.caseAInnerDecStatement(node);
		return;
	}

	@Override
	public void caseAIntBasicType(AIntBasicType node) {
		if (isFlabby(node))
			super.caseAIntBasicType(node);
		return;
	}

	@Override
	public void caseAINumber(AINumber node) {
		if (isFlabby(node))
			super.caseAINumber(node);
		return;
	}

	@Override
	public void caseAJavaForControl(AJavaForControl node) {
		if (isFlabby(node))
			super.caseAJavaForControl(node);
		return;
	}

	@Override
	public void caseAListActualParamList(AListActualParamList node) {
		if (isFlabby(node))
			super.caseAListActualParamList(node);
		return;
	}

	@Override
	public void caseAListDeclarations(AListDeclarations node) {
		if (isFlabby(node))
			super.caseAListDeclarations(node);
		return;
	}

	@Override
	public void caseAListStatements(AListStatements node) {
		if (isFlabby(node))
			super.caseAListStatements(node);
		return;
	}

	@Override
	public void caseALteqRelational(ALteqRelational node) {
		if (isFlabby(node))
			super.caseALteqRelational(node);
		return;
	}

	@Override
	public void caseALtRelational(ALtRelational node) {
		if (isFlabby(node))
			super.caseALtRelational(node);
		return;
	}

	@Override
	public void caseAMathRelational(AMathRelational node) {
		if (isFlabby(node))
			super.caseAMathRelational(node);
		return;
	}

	@Override
	public void caseAMinusMathExpression(AMinusMathExpression node) {
		if (isFlabby(node))
			super.caseAMinusMathExpression(node);
		return;
	}

	@Override
	public void caseAMinusUnaryExp(AMinusUnaryExp node) {
		if (isFlabby(node))
			super.caseAMinusUnaryExp(node);
		return;
	}

	@Override
	public void caseAModTerm(AModTerm node) {
		if (isFlabby(node))
			super.caseAModTerm(node);
		return;
	}

	@Override
	public void caseAMultTerm(AMultTerm node) {
		if (isFlabby(node))
			super.caseAMultTerm(node);
		return;
	}

	@Override
	public void caseANegateUnaryExp(ANegateUnaryExp node) {
		if (isFlabby(node))
			super.caseANegateUnaryExp(node);
		return;
	}

	@Override
	public void caseANeqEquality(ANeqEquality node) {
		if (isFlabby(node))
			super.caseANeqEquality(node);
		return;
	}

	@Override
	public void caseANormalArrayInitialiser(ANormalArrayInitialiser node) {
		if (isFlabby(node))
			super.caseANormalArrayInitialiser(node);
		return;
	}

	@Override
	public void caseANullFactor(ANullFactor node) {
		if (isFlabby(node))
			super.caseANullFactor(node);
		return;
	}

	@Override
	public void caseANumberFactor(ANumberFactor node) {
		if (isFlabby(node))
			super.caseANumberFactor(node);
		return;
	}

	@Override
	public void caseAOrBoolExpression(AOrBoolExpression node) {
		if (isFlabby(node))
			super.caseAOrBoolExpression(node);
		return;
	}

	@Override
	public void caseAPlusMathExpression(APlusMathExpression node) {
		if (isFlabby(node))
			super.caseAPlusMathExpression(node);
		return;
	}

	@Override
	public void caseAPlusUnaryExp(APlusUnaryExp node) {
		if (isFlabby(node))
			super.caseAPlusUnaryExp(node);
		return;
	}

	@Override
	public void caseAPostdecr(APostdecr node) {
		if (isFlabby(node))
			super.caseAPostdecr(node);
		return;
	}

	@Override
	public void caseAPostdecrForUnaryExp(APostdecrForUnaryExp node) {
		if (isFlabby(node))
			super.caseAPostdecrForUnaryExp(node);
		return;
	}

	@Override
	public void caseAPostfixExpUnaryExp(APostfixExpUnaryExp node) {
		if (isFlabby(node))
			super.caseAPostfixExpUnaryExp(node);
		return;
	}

	@Override
	public void caseAPostincr(APostincr node) {
		if (isFlabby(node))
			super.caseAPostincr(node);
		return;
	}

	@Override
	public void caseAPostincrForUnaryExp(APostincrForUnaryExp node) {
		if (isFlabby(node))
			super.caseAPostincrForUnaryExp(node);
		return;
	}

	@Override
	public void caseAPredecr(APredecr node) {
		if (isFlabby(node))
			super.caseAPredecr(node);
		return;
	}

	@Override
	public void caseAPredecrForUnaryExp(APredecrForUnaryExp node) {
		if (isFlabby(node))
			super.caseAPredecrForUnaryExp(node);
		return;
	}

	@Override
	public void caseAPreincr(APreincr node) {
		if (isFlabby(node))
			super.caseAPreincr(node);
		return;
	}

	@Override
	public void caseAPreincrForUnaryExp(APreincrForUnaryExp node) {
		if (isFlabby(node))
			super.caseAPreincrForUnaryExp(node);
		return;
	}

	@Override
	public void caseAQualifiedName(AQualifiedName node) {
		if (isFlabby(node))
			super.caseAQualifiedName(node);
		return;
	}

	@Override
	public void caseAQualifiedNameName(AQualifiedNameName node) {
		if (isFlabby(node))
			super.caseAQualifiedNameName(node);
		return;
	}

	@Override
	public void caseAReferenceTypeType(AReferenceTypeType node) {
		if (isFlabby(node))
			super.caseAReferenceTypeType(node);
		return;
	}

	@Override
	public void caseARelationalEquality(ARelationalEquality node) {
		if (isFlabby(node))
			super.caseARelationalEquality(node);
		return;
	}

	@Override
	public void caseAReturnStatement(AReturnStatement node) {
		if (isFlabby(node))
			super.caseAReturnStatement(node);
		return;
	}

	@Override
	public void caseAScalarCommaInitList(AScalarCommaInitList node) {
		if (isFlabby(node))
			super.caseAScalarCommaInitList(node);
		return;
	}

	@Override
	public void caseAScalarFieldAccess(AScalarFieldAccess node) {
		if (isFlabby(node))
			super.caseAScalarFieldAccess(node);
		return;
	}

	@Override
	public void caseAScalarInitList(AScalarInitList node) {
		if (isFlabby(node))
			super.caseAScalarInitList(node);
		return;
	}

	@Override
	public void caseASimpleName(ASimpleName node) {
		if (isFlabby(node))
			super.caseASimpleName(node);
		return;
	}

	@Override
	public void caseASimpleNameName(ASimpleNameName node) {
		if (isFlabby(node))
			super.caseASimpleNameName(node);
		return;
	}

	@Override
	public void caseAStaticArrayInitialiser(AStaticArrayInitialiser node) {
		if (isFlabby(node))
			super.caseAStaticArrayInitialiser(node);
		return;
	}

	@Override
	public void caseAStringBasicType(AStringBasicType node) {
		if (isFlabby(node))
			super.caseAStringBasicType(node);
		return;
	}

	@Override
	public void caseAStringliteralFactor(AStringliteralFactor node) {
		if (isFlabby(node))
			super.caseAStringliteralFactor(node);
		return;
	}

	/**
	 * Descends unconditionally in effect, so a selection anywhere inside a switch body still
	 * reaches the tokens of its cases.
	 */
	@Override
	public void caseASwitchBlock(ASwitchBlock node) {
		if (isFlabby(node))
			super.caseASwitchBlock(node);
		return;
	}

	@Override
	public void caseASwitchStatement(ASwitchStatement node) {
		if (isFlabby(node))
			super.caseASwitchStatement(node);
		return;
	}

	@Override
	public void caseATermBoolExpression(ATermBoolExpression node) {
		if (isFlabby(node))
			super.caseATermBoolExpression(node);
		return;
	}

	@Override
	public void caseATermMathExpression(ATermMathExpression node) {
		if (isFlabby(node))
			super.caseATermMathExpression(node);
		return;
	}

	@Override
	public void caseATrueBooleanliteral(ATrueBooleanliteral node) {
		if (isFlabby(node))
			super.caseATrueBooleanliteral(node);
		return;
	}

	@Override
	public void caseATypeName(ATypeName node) {
		if (isFlabby(node))
			super.caseATypeName(node);
		return;
	}

	@Override
	public void caseATypeParam(ATypeParam node) {
		if (isFlabby(node))
			super.caseATypeParam(node);
		return;
	}

	@Override
	public void caseATypeParamList(ATypeParamList node) {
		if (isFlabby(node))
			super.caseATypeParamList(node);
		return;
	}

	@Override
	public void caseAUnaryForRightStat(AUnaryForRightStat node) {
		if (isFlabby(node))
			super.caseAUnaryForRightStat(node);
		return;
	}

	@Override
	public void caseAUnaryTerm(AUnaryTerm node) {
		if (isFlabby(node))
			super.caseAUnaryTerm(node);
		return;
	}

	@Override
	public void caseAVarDecInnerDeclaration(AVarDecInnerDeclaration node) {
		if (isFlabby(node))
			super.caseAVarDecInnerDeclaration(node);
		return;
	}

	@Override
	public void caseAVoidBasicType(AVoidBasicType node) {
		if (isFlabby(node))
			super.caseAVoidBasicType(node);
		return;
	}

	/**
	 * A selection inside a loop body is located the same way: the statement is traversed and only
	 * its tokens are compared with the range.
	 */
	@Override
	public void caseAWhileStatement(AWhileStatement node) {
		if (isFlabby(node))
			super.caseAWhileStatement(node);
		return;
	}

	@Override
	public void caseAXorBoolExpression(AXorBoolExpression node) {
		if (isFlabby(node))
			super.caseAXorBoolExpression(node);
		return;
	}

	/**
	 * The root is handed straight to the adapter, which walks the program below it; perform starts
	 * the finder at this node.
	 */
	@Override
	public void caseStart(Start node) {
		super.caseStart(node);
	}

}
