package kenya.eclipse.ast;

import java.io.IOException;
import java.io.PushbackReader;
import java.io.Reader;

import mediator.ICheckedCode;

import minijava.lexer.Lexer;
import minijava.lexer.LexerException;
import minijava.parser.Parser;
import minijava.parser.ParserException;
import minijava.node.Start;

/**
 * Provides the syntax tree of checked code or of a text.
 */
public class SimpleASTProvider {

	protected SimpleASTProvider() {

	}

	/**
	 * Returns the tree of the checked code.
	 * 
	 * @param code
	 *            the checked code
	 * @return its tree, null if its text does not parse
	 */
	public static Start getAST(ICheckedCode code) {
		return code.getProgram();
	}

	/**
	 * Parses a text.
	 * 
	 * @param reader
	 *            the text
	 * @return its tree, or null if it does not parse
	 */
	public static Start getAST(Reader reader) {
		try {
			return new Parser(new Lexer(new PushbackReader(reader, 1024))).parse();
		} catch (ParserException e) {
			return null;
		} catch (LexerException e) {
			return null;
		} catch (IOException e) {
			return null;
		}
	}
}
