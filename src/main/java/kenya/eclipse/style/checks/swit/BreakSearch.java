package kenya.eclipse.style.checks.swit;

import minijava.analysis.DepthFirstAdapter;
import minijava.node.AForStatement;
import minijava.node.ASwitchStatement;
import minijava.node.AWhileStatement;
import minijava.node.PPossibleCase;
import minijava.node.TBreak;
import minijava.node.TReturn;

/**
 * Reports whether a case holds a break or return token anywhere outside nested switch, for and
 * while statements.
 */
class BreakSearch extends DepthFirstAdapter {

	protected BreakSearch() {
		super();
	}

	/**
	* Tests whether or not a case block contains a break or return statement.
	*/

	public static boolean containsBreak(PPossibleCase n) {
		BreakSearch bs = new BreakSearch();
		n.apply(bs);
		return bs._ret;
	}

	protected boolean _ret;

	public void caseTBreak(@SuppressWarnings("unused") TBreak node) {
		_ret = true;
	}

	// we don't need to search these subsections as they do not affect
	// our search.
	public void caseASwitchStatement(@SuppressWarnings("unused") ASwitchStatement node) {
	}

	/**
	 * Like the switch override above, these empty bodies stop the descent, so a break that only
	 * leaves an inner loop does not count for the case.
	 */
	public void caseAForStatement(@SuppressWarnings("unused") AForStatement node) {
	}

	public void caseAWhileStatement(@SuppressWarnings("unused") AWhileStatement node) {
	}
	
	
	/**
	 * A return also ends the case, so it counts the same as a break.
	 */
	public void caseTReturn(TReturn node)
	{
		_ret = true;
	}

}
