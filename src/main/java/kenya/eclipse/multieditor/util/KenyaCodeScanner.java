/*
 * Builds the rules that colour Kenya code, and the scanner tries them in order at each position.
 * Each token carries a colour from the DefaultSyntaxColorProvider and a bold or normal style. Line
 * comments, string and char literals and whitespace are tried before words. A literal or comment
 * is therefore read as one token, so a keyword inside it keeps the literal's or comment's colour.
 */
package kenya.eclipse.multieditor.util;

import kenya.eclipse.KenyaConventions;

import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.rules.EndOfLineRule;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.IWordDetector;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.SingleLineRule;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.rules.WhitespaceRule;
import org.eclipse.jface.text.rules.WordRule;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;

/**
 * Colours Kenya code: keywords, types and constants of the language, string and char literals,
 * and line comments. Block comments are a partition of their own.
 */
public class KenyaCodeScanner extends RuleBasedScanner {

	private final DefaultSyntaxColorProvider fProvider;

	public KenyaCodeScanner(DefaultSyntaxColorProvider provider) {
		fProvider = provider;
		// token() reads fProvider, so these calls must follow its assignment; placed earlier, they
		// would throw NullPointerException.
		IToken keyword = token(DefaultSyntaxColorProvider.KEYWORD, SWT.BOLD);
		IToken type = token(DefaultSyntaxColorProvider.TYPE, SWT.BOLD);
		IToken constant = token(DefaultSyntaxColorProvider.CONSTANT, SWT.BOLD);
		IToken string = token(DefaultSyntaxColorProvider.STRING, SWT.NORMAL);
		IToken comment = token(DefaultSyntaxColorProvider.SINGLE_LINE_COMMENT, SWT.NORMAL);
		IToken other = token(DefaultSyntaxColorProvider.DEFAULT, SWT.NORMAL);

		// Words start and continue like Java identifiers. A word that is in no list gets the token
		// other, so ordinary names show in the default colour.
		WordRule words = new WordRule(new IWordDetector() {
			public boolean isWordStart(char c) {
				return Character.isJavaIdentifierStart(c);
			}

			public boolean isWordPart(char c) {
				return Character.isJavaIdentifierPart(c);
			}
		}, other);
		addWords(words, KenyaConventions.KENYA_KEYWORDS, keyword);
		addWords(words, KenyaConventions.KENYA_TYPES, type);
		addWords(words, KenyaConventions.KENYA_CONSTANTS, constant);

		// The backslash escapes a quote, so an escaped quote inside a string or char literal does
		// not end it.
		setRules(new IRule[] { new EndOfLineRule("//", comment),
				new SingleLineRule("\"", "\"", string, '\\'),
				new SingleLineRule("'", "'", string, '\\'),
				new WhitespaceRule(new WhitespaceDetector()), words });
		// Characters no rule matches, such as operators and digits, get the default colour; a
		// digit is not an identifier start, so it never begins a word.
		setDefaultReturnToken(other);
	}

	private IToken token(RGB rgb, int style) {
		return new Token(new TextAttribute(fProvider.getColor(rgb), null, style));
	}

	/**
	 * Registers each word with one token. A word in two lists keeps the token of the later call,
	 * because addWord replaces the earlier mapping.
	 */
	private static void addWords(WordRule rule, String[] words, IToken token) {
		for (int i = 0; i < words.length; i++) {
			rule.addWord(words[i], token);
		}
	}
}
