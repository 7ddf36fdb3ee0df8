/*
 * Flags if statements with an empty if block and a plain block else, and attaches a quick fix that
 * negates the condition and drops the empty block. performCheck gathers if statements from a clone
 * of each function's declaration through IfSearch, filters them, and hands one workspace runnable
 * per match to runMarkerUpdate. Each runnable creates the marker and builds a
 * DocumentModificationOperation with two edits. It stores the resulting resolution in the shared
 * fResolutionMap under that marker.
 */
package kenya.eclipse.style.checks.bool;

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

import minijava.node.ABlockElseFollow;
import minijava.node.AElsePart;
import minijava.node.AIfStat;
import minijava.node.Node;
import minijava.node.PElseFollow;
import minijava.node.PUnaryExp;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.Position;

public class EmptyIfElseChecker extends AbstractStyleChecker
{
	public static final String IF_MESSAGE = "The 'if' part of this if statement is empty.";
	public static final String ELSE_MESSAGE = "The 'else' part of this if statement is empty.";
	public void configure (Map customAttributes) {}
	
	public void performCheck (ICheckedCode code, final IFile file)
	{
		IFunction[] functions = code.getFunctions();
		ArrayList ifs = new ArrayList();
		
		for (int i=0; i<functions.length; i++)
		{
			Node n = (Node) functions[i].getDeclarationNode().clone();
			
			ifs.addAll(IfSearch.getIfStats(n, false));
		}
		// The map is created on the first check and reused afterwards; the size passed is only an
		// initial capacity.
		if (fResolutionMap == null) fResolutionMap = new HashMap(ifs.size()/2);
		for (Iterator ifs_iter = ifs.iterator(); ifs_iter.hasNext();)
		{
			final AIfStat stat = (AIfStat) ifs_iter.next();
			if (stat == null) continue;
			AElsePart els = (AElsePart) stat.getElsePart();
			if (els == null) continue;
			final PElseFollow f = els.getElseFollow();
			if (f == null) continue;
			// An if with no else, or with an else followed by something other than a block such as
			// else if, is skipped.
			if (!(f instanceof ABlockElseFollow)) continue;
			List statements_if = StatementSearch.getAllStatements(stat.getBlock1());
			// Only the if block is tested for emptiness; an empty else block is not reported here.
			if (statements_if.size() == 0)
			{
				final IDocument doc = getDocument(file);
				
				IWorkspaceRunnable runnable = new IWorkspaceRunnable()
				{
					public void run (IProgressMonitor monitor) throws CoreException
					{
						ISourceCodeLocation pp = AdvancedPositionFinder.getFullLocation(stat.getIf(), doc);
						final IMarker marker;
						try
						{
							marker = createKenyaStyleMarker(file, pp, IF_MESSAGE);
						}
						catch (CoreException c)
						{
							// If the marker cannot be created, the match is dropped with no
							// resolution registered.
							return;
						}
						
						DocumentModificationOperation o = new DocumentModificationOperation();
						ISourceCodeLocation boolLocation = AdvancedPositionFinder.getFullLocation(stat.getBoolExpression(), doc);
						Position boolPos = calculatePosition(boolLocation, doc);
						// The condition is negated at its enclosing unary expression, so !c
						// becomes c and anything else gets a leading !. The result replaces the
						// whole condition text. A condition with no enclosing unary expression, e.g.
						// x > y, is negated as a whole: !(x > y).
						Node exp = BoolNodeTools.getLargestBoolNode(stat.getBoolExpression());
						
						// getParent may find no enclosing unary expression. negate then receives
						// null and returns null, so the textual !( ... ) form built from the whole
						// condition is used.
						PUnaryExp negation = (PUnaryExp) BoolNodeTools.getParent
						(exp, PUnaryExp.class);
						negation = BoolNodeTools.negate(negation);
						String neg = negation != null ? NodeToString.toString(negation) : "!(" + NodeToString.toString(stat.getBoolExpression()).trim() + ")";
						
						// Both edits use offsets computed from the document before either edit is
						// applied.
						o.addOperation(DocumentTextOperation.newTextReplacement(boolPos.offset, boolPos.length,
								neg));
						
						// delete everything from the start of the if block up to the start of the else block
						ISourceCodeLocation block1loc = AdvancedPositionFinder.getFullLocation(stat.getBlock1(), doc);
						Position block1pos = calculatePosition(block1loc, doc);
						ABlockElseFollow follow = (ABlockElseFollow) f;
						ISourceCodeLocation block2loc = AdvancedPositionFinder.getFullLocation(follow, doc);
						Position block2pos = calculatePosition(block2loc, doc);
						int start = block1pos.offset;
						// The span runs from the if block's start up to the else block's start and
						// so takes the else keyword with it: if (c) {} else {s} becomes if (!c)
						// {s}.
						int length = block2pos.offset-start;
						o.addOperation(DocumentTextOperation.newTextDeletion(start, length));
						StyleWarningResolution res = new StyleWarningResolution("replace with "+
								"else block contents and negate condition", marker, o)
						{
							public String getDescription()
							{
								StringBuffer buff = new StringBuffer();
								buff.append("<p><b>Explanation:</b></p>");
								buff.append("<p>The 'if' part of this if statement is empty. Although this can be optimised ");
								buff.append("by a compiler, the code would be more readable if the empty block was removed.</p>");
								return buff.toString();
							}
						};
						// Stored under the marker it belongs to; a later match with another marker
						// adds another entry.
						fResolutionMap.put(marker, res);
					}
				};
				
				runMarkerUpdate(runnable);
			}
		}
	}
}
