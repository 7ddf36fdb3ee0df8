package kenya.eclipse.style.checks.bool;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kenya.eclipse.ast.AdvancedPositionFinder;
import kenya.eclipse.ast.NodeToString;
import kenya.eclipse.multieditor.kenya.refactoring.DocumentModificationOperation;
import kenya.eclipse.multieditor.kenya.refactoring.DocumentTextOperation;
import kenya.eclipse.style.StyleWarningResolution;
import kenya.eclipse.style.checkerimpl.AbstractStyleChecker;
import kenya.eclipse.style.checks.StatementSearch;
import kenya.sourceCodeInformation.interfaces.IFunction;
import kenya.sourceCodeInformation.interfaces.ISourceCodeLocation;

import mediator.ICheckedCode;

import minijava.node.AElsePart;
import minijava.node.AIfStat;
import minijava.node.AReturnStatement;
import minijava.node.Node;
import minijava.node.PElseFollow;
import minijava.node.PExpression;
import minijava.node.PUnaryExp;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.Position;

/**
 * This checks against the bad style of having a return statement
 * as the only statement of an if block and another return statement
 * as the only statement of its else block. The logic of this code could
 * be restructured to produce the same effect just by returning the value
 * of the expression within the if statement.
 */
public class IfReturnElseReturnChecker extends AbstractStyleChecker
{
	public static final String MESSAGE = "This 'if' statement is unnecessary and can be"+
	" replaced with a single return statement";
	
	public void configure (Map customAttributes) {}
	
	public void performCheck (ICheckedCode code, final IFile file)
	{
		IFunction[] functions = code.getFunctions();
		final ArrayList ifs = new ArrayList();
		
		for (int i=0; i<functions.length; i++)
		{
			Node n = (Node) functions[i].getDeclarationNode().clone();			
			ifs.addAll(IfSearch.getIfStats(n, false));
		}
		if (fResolutionMap == null) fResolutionMap = new HashMap(ifs.size()/2);
		for (Iterator ifs_iter = ifs.iterator(); ifs_iter.hasNext();)
		{
			final AIfStat stat = (AIfStat) ifs_iter.next();
			List statements = StatementSearch.getAllStatements(stat.getBlock1());
			if (statements.size() > 1) continue; // block should contain either nothing or the return statement
			// Stays null unless the block holds exactly one statement and that statement is a
			// return, so an empty block is skipped as well.
			AReturnStatement block1Returns = (statements.size() == 1) ? (statements.get(0) instanceof AReturnStatement ? (AReturnStatement)statements.get(0) : null) : null;
			if (block1Returns == null) continue;
			AElsePart els = (AElsePart) stat.getElsePart();
			if (els == null) continue;
			PElseFollow f = els.getElseFollow();
			statements = StatementSearch.getAllStatements(f);
			if (statements.size() > 1) continue;
			AReturnStatement block2Returns = (statements.size() == 1) ? (statements.get(0) instanceof AReturnStatement ? (AReturnStatement)statements.get(0) : null) : null;
			if (block2Returns == null) continue;
			// now we know that we have two blocks with a return inside each and nothing else in each block
			final PExpression r1e = block1Returns.getExpression();
			final PExpression r2e = block2Returns.getExpression();
			
			final IDocument doc = getDocument(file);
			// The whole if statement, including its else part, is the range the fix replaces. It
			// is measured before the marker job runs.
			ISourceCodeLocation loc = AdvancedPositionFinder.getFullLocation(stat, doc);
			final Position pos = calculatePosition(loc, doc);
			
			IWorkspaceRunnable runnable = new IWorkspaceRunnable()
			{
				public void run (IProgressMonitor monitor) throws CoreException
				{
					// The marker itself covers only the if keyword.
					ISourceCodeLocation pp = AdvancedPositionFinder.getFullLocation(stat.getIf(), doc);
					final IMarker marker;
					try
					{
						marker = createKenyaStyleMarker(file, pp, MESSAGE);
					}
					catch (CoreException c)
					{
						// A failed marker creation drops the warning silently.
						return;
					}
					// now perform the check to see whether the blocks' return expressions are simply
					// a true or false branch of a boolean expression anyway
					String repl = null;
					// For return true / return false, the condition is returned as written.
					// Example: if (a > b) return true; else return false; becomes return a > b;.
					if (BoolNodeTools.isTrue(r1e) && BoolNodeTools.isFalse(r2e))
					{
						repl = NodeToString.toString(stat.getBoolExpression());
					}
					else if (BoolNodeTools.isTrue(r2e) && BoolNodeTools.isFalse(r1e))
					{
						// invert the expression
						Node n = BoolNodeTools.getLargestBoolNode(stat.getBoolExpression());
						// Negates the unary expression that encloses the outermost boolean node,
						// so a condition that already starts with ! loses it. A condition with no
						// enclosing unary expression, e.g. x > y, is negated as a whole: !(x > y).
						PUnaryExp unary = (PUnaryExp)BoolNodeTools.getParent
						(n, PUnaryExp.class);
						repl = unary != null ? NodeToString.toString(BoolNodeTools.negate(unary)) : "!(" + NodeToString.toString(stat.getBoolExpression()).trim() + ")";
					}
					else if (BoolNodeTools.limitedAreEqual(r1e, r2e))
					{
						repl = NodeToString.toString(r1e);
					}
					else
					{
						// The marker exists before the patterns are tested, so it is removed when
						// none applies; every marker that remains has a resolution in the map.
						marker.delete();
						return;
					}
					// The expression text goes in as an argument, so quotes or braces inside it
					// are not read as pattern syntax.
					repl = MessageFormat.format("return {0};", new String[]{repl});
					DocumentTextOperation op = DocumentTextOperation.newTextReplacement(pos.offset,
							pos.length, repl);
					DocumentModificationOperation o = new DocumentModificationOperation();
					o.addOperation(op);
					
					StyleWarningResolution res = new StyleWarningResolution("replace with "+repl, marker, o)
					{
						public String getDescription ()
						{
							StringBuffer sb = new StringBuffer();
							sb.append("<p><b>Explanation:</b></p>");
							sb.append("<p>You are testing whether a boolean expression is true or false and then return true ");
							sb.append("or false accordingly. However, since the boolean expression itself already holds exactly ");
							sb.append("that truth value, it is equivalent to simply return this expression.<br>");
							sb.append("Not only would this make the code look nicer and more concise, but it also loses you less ");
							sb.append("marks for using 'bad style'! :p</p>");
							return sb.toString();
						}
					};
					
					fResolutionMap.put(marker, res);
				}
			};
			
			runMarkerUpdate(runnable);
		}
	}
}
