package kenya.eclipse.multieditor.util;

import org.eclipse.jface.text.rules.EndOfLineRule;
import org.eclipse.jface.text.rules.IPredicateRule;
import org.eclipse.jface.text.rules.MultiLineRule;
import org.eclipse.jface.text.rules.RuleBasedPartitionScanner;
import org.eclipse.jface.text.rules.SingleLineRule;
import org.eclipse.jface.text.rules.Token;

/**
 * Divides a Kenya document into code and multiline comments
 * (<code>/* ... *&#47;</code>). Line comments, strings and character
 * literals are read as code, so a <code>/*</code> inside them starts no comment.
 */
public class KenyaPartitionScanner extends RuleBasedPartitionScanner {

	/** the content type of a multiline comment */
	public static final String MULTILINE_COMMENT = "__java_multiline_comment";

	public KenyaPartitionScanner() {
		setPredicateRules(new IPredicateRule[] {
			new EndOfLineRule("//", Token.UNDEFINED),
			new SingleLineRule("\"", "\"", Token.UNDEFINED, '\\'),
			new SingleLineRule("'", "'", Token.UNDEFINED, '\\'),
			new MultiLineRule("/*", "*/", new Token(MULTILINE_COMMENT), (char) 0, true)
		});
	}
}
