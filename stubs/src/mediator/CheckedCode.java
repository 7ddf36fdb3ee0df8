/* Stand-in for the Kenya compiler: written from the plug-in's use of it. */
package mediator;

import java.io.IOException;
import java.io.PushbackReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kenya.builtIns.BuiltInMethodsLoader;
import kenya.builtIns.IBuiltInMethod;
import kenya.sourceCodeInformation.interfaces.IClass;
import kenya.sourceCodeInformation.interfaces.IFunction;
import kenya.sourceCodeInformation.interfaces.ISourceCodeLocation;
import kenya.sourceCodeInformation.interfaces.IVariable;
import kenya.sourceCodeInformation.util.Function;
import kenya.sourceCodeInformation.util.KenyaClass;
import kenya.sourceCodeInformation.util.SourceCodeError;
import kenya.sourceCodeInformation.util.SourceCodeLocation;
import kenya.sourceCodeInformation.util.Variable;
import minijava.analysis.DepthFirstAdapter;
import minijava.lexer.Lexer;
import minijava.lexer.LexerException;
import minijava.node.AArrayDecInnerDeclaration;
import minijava.node.ABlock;
import minijava.node.AClassDecDeclaration;
import minijava.node.ACommaTypeName;
import minijava.node.AConstDecDeclaration;
import minijava.node.AEnumDecDeclaration;
import minijava.node.AForStatement;
import minijava.node.AFormalParamList;
import minijava.node.AFuncDecDeclaration;
import minijava.node.AFunctionApplication;
import minijava.node.AListDeclarations;
import minijava.node.AQualifiedName;
import minijava.node.ASimpleName;
import minijava.node.ATypeName;
import minijava.node.AVarDecInnerDeclaration;
import minijava.node.EOF;
import minijava.node.Node;
import minijava.node.PDeclaration;
import minijava.node.PDeclarations;
import minijava.node.PType;
import minijava.node.Start;
import minijava.node.TArrayBrackets;
import minijava.node.Token;
import minijava.parser.Parser;
import minijava.parser.ParserException;

/**
 * A Kenya program parsed and checked: its tree, functions, constants, classes and errors. Lexer and
 * parser errors leave no tree; a simple name that is not declared is an error on the tree.
 */
public class CheckedCode implements ICheckedCode {

	/** the message of a LexerException: "[line,column] text" */
	private static final Pattern LEXER_ERROR = Pattern.compile("(?s)\\[(\\d+),(\\d+)\\] (.*)");

	private Start fProgram;
	private final List fErrors = new ArrayList();
	private final List fFunctions = new ArrayList();
	private final List fConstants = new ArrayList();
	private final List fClasses = new ArrayList();

	/** Reads the program from the reader (and closes it), parses and checks it. */
	public CheckedCode(Reader reader) {
		try {
			StringBuffer buf = new StringBuffer();
			char[] chars = new char[4096];
			for (int n = reader.read(chars); n > 0; n = reader.read(chars)) {
				buf.append(chars, 0, n);
			}
			reader.close();
			// the lexer may push back up to the whole rest of the text
			Lexer lexer = new Lexer(new PushbackReader(new StringReader(buf.toString()), buf.length() + 1));
			fProgram = new Parser(lexer).parse();
		} catch (ParserException e) {
			Token t = e.getToken();
			String where = t instanceof EOF ? "at the end of the code" : "on \"" + t.getText() + "\"";
			String message = e.getMessage();
			addError(new SourceCodeLocation(t.getLine(), t.getPos(), t.getText().length()), "Syntax error " + where + ", " + message.substring(message.indexOf(']') + 2));
			return;
		} catch (LexerException e) {
			Matcher m = LEXER_ERROR.matcher(e.getMessage());
			m.matches();
			addError(new SourceCodeLocation(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), 1), m.group(3));
			return;
		} catch (IOException e) {
			addError(new SourceCodeLocation(1, 1, 0), "The code could not be read: " + e.getMessage());
			return;
		}
		for (PDeclarations d = fProgram.getPDeclarations(); d instanceof AListDeclarations; d = ((AListDeclarations) d).getDeclarations()) {
			PDeclaration dec = ((AListDeclarations) d).getDeclaration();
			if (dec instanceof AFuncDecDeclaration) {
				fFunctions.add(function((AFuncDecDeclaration) dec));
			} else if (dec instanceof AConstDecDeclaration) {
				AConstDecDeclaration c = (AConstDecDeclaration) dec;
				fConstants.add(new Variable(c.getIdentifier().getText(), type(c.getType(), null), span(c.getConst(), c.getIdentifier())));
			} else if (dec instanceof AClassDecDeclaration) {
				fClasses.add(new KenyaClass(((AClassDecDeclaration) dec).getIdentifier().getText()));
			} else if (dec instanceof AEnumDecDeclaration) {
				fClasses.add(new KenyaClass(((AEnumDecDeclaration) dec).getIdentifier().getText()));
			}
		}
		fProgram.apply(new NameCheck());
	}

	private IFunction function(AFuncDecDeclaration node) {
		List args = new ArrayList();
		AFormalParamList params = (AFormalParamList) node.getFormalParamList();
		if (params != null) {
			args.add(parameter((ATypeName) params.getTypeName()));
			for (Iterator it = params.getCommaTypeName().iterator(); it.hasNext();) {
				args.add(parameter((ATypeName) ((ACommaTypeName) it.next()).getTypeName()));
			}
		}
		return new Function(node.getIdentifier().getText(), node, (IVariable[]) args.toArray(new IVariable[args.size()]),
				type(node.getType(), node.getArrayBrackets()), span(firstToken(node.getType()), node.getIdentifier()));
	}

	private IVariable parameter(ATypeName node) {
		return new Variable(node.getIdentifier().getText(), type(node.getType(), node.getArrayBrackets()), span(firstToken(node.getType()), node.getIdentifier()));
	}

	/** the type by its text, e.g. "int[]" */
	private static IClass type(PType type, TArrayBrackets brackets) {
		return new KenyaClass((type.toString() + (brackets == null ? "" : brackets.getText())).replaceAll("\\s", ""));
	}

	/** the location from the start of one token to the end of another (or of the first if on another line) */
	private static ISourceCodeLocation span(Token from, Token to) {
		int length = from.getLine() == to.getLine() ? to.getPos() + to.getText().length() - from.getPos() : from.getText().length();
		return new SourceCodeLocation(from.getLine(), from.getPos(), length);
	}

	private static Token firstToken(Node node) {
		final Token[] first = new Token[1];
		node.apply(new DepthFirstAdapter() {
			public void defaultCase(Node n) {
				if (first[0] == null) {
					first[0] = (Token) n;
				}
			}
		});
		return first[0];
	}

	private void addError(ISourceCodeLocation location, String message) {
		fErrors.add(new SourceCodeError(location, message));
	}

	public boolean isErroredCode() {
		return !fErrors.isEmpty();
	}

	public List getErrors() {
		return fErrors;
	}

	public IFunction[] getFunctions() {
		return (IFunction[]) fFunctions.toArray(new IFunction[fFunctions.size()]);
	}

	public IVariable[] getConstants() {
		return (IVariable[]) fConstants.toArray(new IVariable[fConstants.size()]);
	}

	public IClass[] getClasses() {
		return (IClass[]) fClasses.toArray(new IClass[fClasses.size()]);
	}

	public Start getProgram() {
		return fProgram;
	}

	/**
	 * Reports each simple name that is not declared: a called name must be a function or a built-in,
	 * a variable a local, parameter or constant declared before it; before a dot it may also be a
	 * class or enum.
	 */
	private class NameCheck extends DepthFirstAdapter {
		/** the names of the locals in scope */
		private final LinkedList fLocals = new LinkedList();
		/** for each open scope, the number of locals outside it */
		private final LinkedList fScopes = new LinkedList();
		private final Set fFunctionNames = new HashSet();
		private final Set fConstantNames = new HashSet();
		private final Set fTypeNames = new HashSet();

		NameCheck() {
			for (Iterator it = fFunctions.iterator(); it.hasNext();) {
				fFunctionNames.add(((IFunction) it.next()).getName());
			}
			for (Iterator it = BuiltInMethodsLoader.getBuiltInMethods().iterator(); it.hasNext();) {
				fFunctionNames.add(((IBuiltInMethod) it.next()).getName());
			}
			for (Iterator it = fConstants.iterator(); it.hasNext();) {
				fConstantNames.add(((IVariable) it.next()).getName());
			}
			for (Iterator it = fClasses.iterator(); it.hasNext();) {
				fTypeNames.add(((IClass) it.next()).getName());
			}
		}

		public void caseASimpleName(ASimpleName node) {
			String name = node.getIdentifier().getText();
			Node use = node.parent().parent();
			boolean known = use instanceof AFunctionApplication ? fFunctionNames.contains(name)
					: fLocals.contains(name) || fConstantNames.contains(name) || use instanceof AQualifiedName && fTypeNames.contains(name);
			if (!known) {
				addError(new SourceCodeLocation(node.getIdentifier().getLine(), node.getIdentifier().getPos(), name.length()), name + " cannot be resolved");
			}
		}

		public void outATypeName(ATypeName node) {
			fLocals.add(node.getIdentifier().getText());
		}

		public void outAVarDecInnerDeclaration(AVarDecInnerDeclaration node) {
			fLocals.add(node.getIdentifier().getText());
		}

		public void outAArrayDecInnerDeclaration(AArrayDecInnerDeclaration node) {
			fLocals.add(node.getIdentifier().getText());
		}

		public void inAFuncDecDeclaration(AFuncDecDeclaration node) {
			open();
		}

		public void outAFuncDecDeclaration(AFuncDecDeclaration node) {
			close();
		}

		public void inAClassDecDeclaration(AClassDecDeclaration node) {
			open();
		}

		public void outAClassDecDeclaration(AClassDecDeclaration node) {
			close();
		}

		public void inABlock(ABlock node) {
			open();
		}

		public void outABlock(ABlock node) {
			close();
		}

		public void inAForStatement(AForStatement node) {
			open();
		}

		public void outAForStatement(AForStatement node) {
			close();
		}

		private void open() {
			fScopes.addLast(Integer.valueOf(fLocals.size()));
		}

		private void close() {
			int size = ((Integer) fScopes.removeLast()).intValue();
			while (fLocals.size() > size) {
				fLocals.removeLast();
			}
		}
	}
}
