/*
 * Flags each switch case or default whose block has no break or return and no fall-through
 * comment, and offers two fixes: inserting "break;" or a fall-through comment just before the
 * block's closing brace. performCheck gathers switch statements from a clone of each function's
 * declaration node and filters their cases with BreakSearch and FallThroughCommentSearch. A
 * workspace runnable then creates one marker per flagged case, stores the insertion offset on it
 * as FIX_OFFSET and maps it to two BreakOmissionMarkerResolution objects. Each resolution reads
 * that attribute in its constructor to build its text insertion, so the attribute must be set
 * before the resolutions are created.
 */
package kenya.eclipse.style.checks.swit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import kenya.eclipse.KenyaConstants;
import kenya.eclipse.multieditor.kenya.refactoring.DocumentModificationOperation;
import kenya.eclipse.multieditor.kenya.refactoring.DocumentTextOperation;
import kenya.eclipse.style.StyleWarningResolution;
import kenya.eclipse.style.checkerimpl.AbstractStyleChecker;
import kenya.sourceCodeInformation.interfaces.IFunction;
import kenya.sourceCodeInformation.interfaces.ISourceCodeLocation;
import kenya.sourceCodeInformation.util.SourceCodeLocation;

import mediator.ICheckedCode;

import minijava.node.ABlock;
import minijava.node.ACasePossibleCase;
import minijava.node.ADefaultPossibleCase;
import minijava.node.ASwitchBlock;
import minijava.node.ASwitchStatement;
import minijava.node.Node;
import minijava.node.PPossibleCase;
import minijava.node.Token;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.Position;

public class BreakOmissionChecker extends AbstractStyleChecker {

	private static final String MESSAGE = "This case does not have a break; statement. What may happen is that cases 'fall through'.";

	protected static Position calculatePosition(ISourceCodeLocation loc, IDocument doc) {
		return AbstractStyleChecker.calculatePosition(loc, doc);
	}

	public void configure(Map customAttributes) {
		/*ignore*/
	}

	/**
	 * Holds the most recently created marker; it is overwritten for each flagged case.
	 */
	protected IMarker marker;

	public void performCheck(ICheckedCode code, final IFile file) {
		IFunction[] functions = code.getFunctions();

		List bigList = new ArrayList(1);

		for (int i = 0; i < functions.length; i++) {
			Node node = (Node) functions[i].getDeclarationNode().clone();
			List list = SwitchSearch.getSwitchStatements(node);
			bigList.addAll(list);
		}
		final List caseList = new ArrayList(bigList.size() * 2);

		for (Iterator it = bigList.iterator(); it.hasNext();) {
			ASwitchStatement s = (ASwitchStatement) it.next();
			ASwitchBlock block = (ASwitchBlock) s.getSwitchBlock();
			LinkedList cases = block.getPossibleCase();
			Iterator iter = cases.listIterator();
			while (iter.hasNext()) {
				PPossibleCase element = (PPossibleCase) iter.next();
				// BreakSearch counts a break or a return, and it does not enter nested switch, for
				// or while statements, so a break that only leaves an inner loop does not count
				// for this case.
				if (!BreakSearch.containsBreak(element)) {
					if (!FallThroughCommentSearch.containsFallThroughComment(element, getDocument(file))) {
						caseList.add(element);
					}
				}
			}
		}
		IWorkspaceRunnable runnable = new IWorkspaceRunnable() {
			/**
			 * @see org.eclipse.core.resources.IWorkspaceRunnable#run(IProgressMonitor)
			 */
			public void run(IProgressMonitor monitor) throws CoreException {
				Token token;
				ABlock caseBlock;
				for (Iterator it = caseList.iterator(); it.hasNext();) {
					Object o = it.next();
					// Case and default branches differ only in which keyword token is marked; any
					// other kind of case is skipped without a marker.
					if (o instanceof ADefaultPossibleCase) {
						ADefaultPossibleCase c = (ADefaultPossibleCase) o;
						token = c.getDefault();
						caseBlock = (ABlock) c.getBlock();
					} else if (o instanceof ACasePossibleCase) {
						ACasePossibleCase c = (ACasePossibleCase) o;
						token = c.getCase();
						caseBlock = (ABlock) c.getBlock();
					} else {
						// something is wrong; no fix possible!
						continue;
					}

					// The marker covers the keyword itself, e.g. "default" gives a length of 7
					// starting at the token's line and column.
					SourceCodeLocation loc = new SourceCodeLocation(token.getLine(), token.getPos(), token.getText().length());
					marker = createKenyaStyleMarker(file, loc, MESSAGE);

					// the position where the break statement will be inserted into the document
					Token brace = caseBlock.getRBrace();

					// Token lines are 1-based and document lines are 0-based, hence the minus one;
					// the minus one in fixOffset likewise turns the 1-based column into an offset,
					// so fixOffset points at the '}' itself, e.g. a brace in column 5 gives
					// lineOffset + 4.
					int line = brace.getLine() - 1;
					int lineOffset = -1;
					try {
						lineOffset = getDocument(file).getLineOffset(line);
					} catch (BadLocationException e) {
						// This break leaves the whole loop, so cases after an unreadable line get
						// no marker or resolutions.
						break;
						/*should never occur */
					}
					int fixOffset = lineOffset + brace.getPos() - 1;

					// The offset is stored on the marker because the resolutions' init method
					// reads it back from there.
					marker.setAttribute(FIX_OFFSET, fixOffset);

					// Each marker maps to both choices in that order.
					BreakOmissionMarkerResolution breakRes = new BreakOmissionMarkerResolution(marker, CREATE_BREAK_STATEMENT);
					BreakOmissionMarkerResolution commentRes = new BreakOmissionMarkerResolution(marker, CREATE_FALL_THROUGH_COMMENT);

					if (fResolutionMap == null) {
						// The map is created only when at least one flagged case is processed,
						// sized to the number of flagged cases.
						fResolutionMap = new HashMap(caseList.size());
					}
					fResolutionMap.put(marker, new StyleWarningResolution[] { breakRes, commentRes });
				}

			}
		};

		runMarkerUpdate(runnable);
	}

	/**
	 * These values select the fix kind and fix the order of the two resolutions stored for each
	 * marker.
	 */
	public static final int CREATE_BREAK_STATEMENT = 0;
	public static final int CREATE_FALL_THROUGH_COMMENT = 1;

	class BreakOmissionMarkerResolution extends StyleWarningResolution {

		public BreakOmissionMarkerResolution(IMarker marker, int type) {
			// The label starts as null and the operation starts empty; initLabel and init fill
			// them in for the given type.
			super(null, marker, new DocumentModificationOperation());

			initLabel(type);
			initDescription(type);
			init(marker, type);
		}

		private void initDescription(int type) {
			switch (type) {
				case CREATE_BREAK_STATEMENT :
					fDescription = "<p><b>Explanation:</b></p>" +
							"<p>A <b>break statement</b> marks the end of a 'case' in a switch block. " +
							"This prevents cases from falling through, which means that the <b>next</b> case is <b>also</b> executed." +
							"</p><p><b>Note:</b> If the case is intended to fall through, you should create a <em>fall-through comment</em> instead.</p>";
					break;

				case CREATE_FALL_THROUGH_COMMENT :
					fDescription = "<p><b>Explanation:</b></p>" +
							"<p>An <b>explicit fall-through comment</b> helps to distinguish accidental fall-through situations from ones that were created on purpose." +
							"<br>In larger software projects it is important to signal the intentions behind code in case another person works on the same bit of code so " +
							"as to prevent mistakes.</p>" +
							"<p><b>Note:</b> If the case should not fall through, you should create a <i>break statement</i> instead.</p>";
					break;

				default :
					fDescription = "Something went wrong when creating the automatic solution, so just ignore this warning. If this error persists, contact a qualified helper.";
			}
		}

		private void initLabel(int type) {
			switch (type) {
				case CREATE_BREAK_STATEMENT :
					fLabel = "Create break statement";
					break;

				case CREATE_FALL_THROUGH_COMMENT :
					fLabel = "Create fall-through comment";
					break;

				default :
					fLabel = "invalid operation, see description..";
			}

		}

		private void init(IMarker marker, int type) {
			IDocument doc = getDocument((IFile) marker.getResource());
			if (doc == null) {
				return;
			}

			// A missing attribute yields -1, and then no text operation is added, so applying the
			// resolution changes nothing.
			int offset = marker.getAttribute(FIX_OFFSET, -1);
			if (offset < 0) {
				return;
			}

			String prefix;
			String postfix;

			try {
				int line = doc.getLineOfOffset(offset);
				String delim = doc.getLineDelimiter(line);
				int lineOffset = doc.getLineOffset(line);
				int length = offset - lineOffset;
				// lineContent is the text from the start of the brace's line up to the brace.
				String lineContent = doc.get(lineOffset, length);

				// If only whitespace precedes the brace, the fix goes on its own line one indent
				// level deeper, and the postfix restores the line break and the original indent
				// before the brace; e.g. "\t}" becomes "\t\tbreak;", a line break, then "\t}".
				if ("".equals(lineContent.trim())) { // if blank
					String indent = lineContent;

					// Indentation that is empty or does not start with a tab gets EDITOR_TAB_WIDTH
					// spaces as the extra level; tab indentation gets one extra tab.
					if (indent.length() == 0 || indent.charAt(0) != '\t') {
						prefix = "";
						for (int i = 0; i < KenyaConstants.EDITOR_TAB_WIDTH; i++) {
							prefix += " ";
						}
					} else {
						prefix = "\t";
					}

					if (type == CREATE_FALL_THROUGH_COMMENT) {
						prefix += "//";
					}
					postfix = delim + indent;
				} else {
					if (type == CREATE_FALL_THROUGH_COMMENT) {
						prefix = " /*";
						postfix = "*/ ";
					} else {
						prefix = " ";
						postfix = " ";
					}
				}

			} catch (BadLocationException e) {
				return;
			}

			String insertion = prefix + getGeneration(type) + postfix;
			fOperation.addOperation(DocumentTextOperation.newTextInsertion(offset, insertion));
		}

		/**
		 * Returns only the inserted text; the surrounding spacing and comment markers come from
		 * init.
		 */
		private String getGeneration(int fix) {
			switch (fix) {
				case CREATE_BREAK_STATEMENT :
					return "break;";

				case CREATE_FALL_THROUGH_COMMENT :
					return "fall through";

				default :
					return "";
			}
		}

	}

}
