/* Stand-in for the Kenya compiler: written from the plug-in's use of it. */
package mediator;

import java.io.Reader;
import java.io.StringReader;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import minijava.analysis.DepthFirstAdapter;
import minijava.node.AArrayAccess;
import minijava.node.AArrayAllocate;
import minijava.node.AArrayDecInnerDeclaration;
import minijava.node.ABasicTypeType;
import minijava.node.ABlock;
import minijava.node.ACasePossibleCase;
import minijava.node.AClassDecDeclaration;
import minijava.node.AConstDecDeclaration;
import minijava.node.ADefaultPossibleCase;
import minijava.node.AElsePart;
import minijava.node.AEnumDecDeclaration;
import minijava.node.AForStatement;
import minijava.node.AFuncDecDeclaration;
import minijava.node.AFunctionApplication;
import minijava.node.AIfStat;
import minijava.node.AJavaForControl;
import minijava.node.AListDeclarations;
import minijava.node.AListStatements;
import minijava.node.AMinusUnaryExp;
import minijava.node.APlusUnaryExp;
import minijava.node.AReturnStatement;
import minijava.node.ASwitchBlock;
import minijava.node.ASwitchStatement;
import minijava.node.AVarDecInnerDeclaration;
import minijava.node.AWhileStatement;
import minijava.node.Node;
import minijava.node.PDeclaration;
import minijava.node.PDeclarations;
import minijava.node.PType;
import minijava.node.Start;
import minijava.node.TArrayBrackets;
import minijava.node.TAssert;
import minijava.node.TComma;
import minijava.node.Token;

/**
 * The Java translation of a Kenya program: one class whose static methods are the functions, with
 * the constants as static final fields and the classes and enums as nested types. A variable of a
 * class type declared without initialiser holds a new instance, and so does each slot of a new
 * array of a class type. The built-ins become calls of System.out or of reading methods added to
 * the class.
 */
public class JavaCode implements IJavaCode {

	/** the Java code of the reading built-ins */
	private static final Map READERS = new TreeMap();

	static {
		READERS.put("readChar", "static char readChar() {\n\tString c = in.findWithinHorizon(\"(?s).\", 1);\n\treturn c == null ? (char) -1 : c.charAt(0);\n}");
		READERS.put("readDouble", "static double readDouble() {\n\treturn in.hasNext() ? Double.parseDouble(in.next()) : 0;\n}");
		READERS.put("readInt", "static int readInt() {\n\treturn in.hasNext() ? Integer.parseInt(in.next()) : 0;\n}");
		READERS.put("readString", "static String readString() {\n\treturn in.hasNext() ? in.next() : null;\n}");
	}

	/** the members of the class */
	private final String fBody;

	public JavaCode(Start program) {
		Translator t = new Translator();
		for (PDeclarations d = program.getPDeclarations(); d instanceof AListDeclarations; d = ((AListDeclarations) d).getDeclarations()) {
			PDeclaration dec = ((AListDeclarations) d).getDeclaration();
			if (dec instanceof AClassDecDeclaration) {
				t.fClasses.add(((AClassDecDeclaration) dec).getIdentifier().getText());
			} else if (dec instanceof AEnumDecDeclaration) {
				t.fEnums.add(((AEnumDecDeclaration) dec).getIdentifier().getText());
			}
		}
		program.apply(t);
		StringBuffer body = new StringBuffer();
		if (!t.fReaders.isEmpty()) {
			body.append("\n\tprivate static final java.util.Scanner in = new java.util.Scanner(System.in);");
		}
		body.append(t.fOut);
		for (Iterator it = t.fArrays.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			for (int dims = ((Integer) e.getValue()).intValue(); dims > 0; dims--) {
				body.append(arrayMaker((String) e.getKey(), dims));
			}
		}
		for (Iterator it = t.fReaders.iterator(); it.hasNext();) {
			body.append("\n\n\t").append(((String) READERS.get(it.next())).replaceAll("\n", "\n\t"));
		}
		fBody = body.toString();
	}

	/** the method newXArray(n1, .., nd) that makes a new d-dimensional array of new Xs */
	private static String arrayMaker(String type, int dims) {
		String brackets = "";
		String params = "";
		String inner = "";
		for (int i = 1; i <= dims; i++) {
			brackets += "[]";
			params += (i > 1 ? ", " : "") + "int n" + i;
			inner += (i > 2 ? ", " : "") + (i > 1 ? "n" + i : "");
		}
		String slot = dims == 1 ? "new " + type + "()" : "new" + type + "Array(" + inner + ")";
		return "\n\n\tstatic " + type + brackets + " new" + type + "Array(" + params + ") {"
				+ "\n\t\t" + type + brackets + " a = new " + type + "[n1]" + brackets.substring(2) + ";"
				+ "\n\t\tfor (int i = 0; i < n1; i++) {\n\t\t\ta[i] = " + slot + ";\n\t\t}\n\t\treturn a;\n\t}";
	}

	public Reader getCode(String className) {
		return new StringReader("public class " + className + " {" + fBody + "\n}\n");
	}

	/** Writes the members of the class, indented, with the tokens spaced as in Java. */
	private static class Translator extends DepthFirstAdapter {
		/** the operators written with a space on each side */
		private static final String BINARY = " == != < <= > >= && || ^ = + - * / % : ";

		private final StringBuffer fOut = new StringBuffer();
		private int fIndent = 1;
		private final Set fClasses = new HashSet();
		private final Set fEnums = new HashSet();
		/** the reading built-ins called */
		private final Set fReaders = new TreeSet();
		/** class name -> Integer, the most dimensions of a new array of it */
		private final Map fArrays = new TreeMap();
		/** the class whose fields are being written, or null */
		private String fClass;

		private void append(String s) {
			fOut.append(s);
		}

		private void newLine() {
			fOut.append('\n');
			for (int i = 0; i < fIndent; i++) {
				fOut.append('\t');
			}
		}

		private static boolean isWordChar(char c) {
			return Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '"' || c == '\'';
		}

		public void defaultCase(Node node) {
			Token t = (Token) node;
			String s = t instanceof TArrayBrackets ? t.getText().replaceAll("\\s", "") : t.getText();
			if (BINARY.indexOf(" " + s + " ") >= 0 && !(t.parent() instanceof AMinusUnaryExp || t.parent() instanceof APlusUnaryExp)) {
				append(" " + s + " ");
			} else if (t instanceof TComma || t instanceof TAssert) {
				append(s + " ");
			} else {
				char last = fOut.length() == 0 ? ' ' : fOut.charAt(fOut.length() - 1);
				if ((isWordChar(last) || last == ']') && s.length() > 0 && isWordChar(s.charAt(0))) {
					append(" ");
				}
				append(s);
			}
		}

		public void caseAListDeclarations(AListDeclarations node) {
			append("\n");
			newLine();
			node.getDeclaration().apply(this);
			node.getDeclarations().apply(this);
		}

		public void caseAConstDecDeclaration(AConstDecDeclaration node) {
			append("static final ");
			node.getType().apply(this);
			append(" " + node.getIdentifier().getText());
			node.getInitialiser().apply(this);
			append(";");
		}

		public void caseAClassDecDeclaration(AClassDecDeclaration node) {
			fClass = node.getIdentifier().getText();
			append("static class " + fClass + " {");
			fIndent++;
			for (Iterator it = node.getClassInnerDeclaration().iterator(); it.hasNext();) {
				newLine();
				((Node) it.next()).apply(this);
			}
			fIndent--;
			newLine();
			append("}");
			fClass = null;
		}

		public void caseAEnumDecDeclaration(AEnumDecDeclaration node) {
			append("enum " + node.getIdentifier().getText() + " {");
			if (node.getEnumList() != null) {
				append(" ");
				node.getEnumList().apply(this);
				append(" ");
			}
			append("}");
		}

		public void caseAFuncDecDeclaration(AFuncDecDeclaration node) {
			if (node.getIdentifier().getText().equals("main") && node.getType().toString().trim().equals("void")) {
				append("public static void main(");
				if (node.getFormalParamList() == null) {
					append("String[] args");
				}
			} else {
				append("static ");
				node.getType().apply(this);
				if (node.getArrayBrackets() != null) {
					node.getArrayBrackets().apply(this);
				}
				append(" " + node.getIdentifier().getText() + "(");
			}
			if (node.getFormalParamList() != null) {
				node.getFormalParamList().apply(this);
			}
			append(") ");
			node.getBlock().apply(this);
		}

		public void caseAVarDecInnerDeclaration(AVarDecInnerDeclaration node) {
			node.getType().apply(this);
			append(" " + node.getIdentifier().getText());
			if (node.getInitialiser() != null) {
				node.getInitialiser().apply(this);
			} else {
				append(initialValue(node.getType()));
			}
		}

		/** the initialiser of a variable declared without one: a new instance, or Java's default for a local */
		private String initialValue(PType type) {
			String name = type.toString().trim();
			if (fClasses.contains(name)) {
				// a field of its own class would never end
				return name.equals(fClass) ? "" : " = new " + name + "()";
			} else if (fClass != null) {
				return "";
			} else if (name.equals("boolean")) {
				return " = false";
			}
			return type instanceof ABasicTypeType && !name.equals("String") ? " = 0" : " = null";
		}

		public void caseAArrayDecInnerDeclaration(AArrayDecInnerDeclaration node) {
			node.getType().apply(this);
			node.getArrayBrackets().apply(this);
			append(" " + node.getIdentifier().getText());
			if (node.getArrayInitialiser() != null) {
				node.getArrayInitialiser().apply(this);
			} else if (fClass == null) {
				append(" = null");
			}
		}

		public void caseAArrayAllocate(AArrayAllocate node) {
			String type = node.getType().toString().trim();
			if (!fClasses.contains(type)) {
				super.caseAArrayAllocate(node);
				return;
			}
			int dims = node.getArrayAccess().size();
			Integer most = (Integer) fArrays.get(type);
			if (most == null || most.intValue() < dims) {
				fArrays.put(type, Integer.valueOf(dims));
			}
			append("new" + type + "Array(");
			for (Iterator it = node.getArrayAccess().iterator(); it.hasNext();) {
				((AArrayAccess) it.next()).getExpression().apply(this);
				append(it.hasNext() ? ", " : ")");
			}
		}

		public void caseAFunctionApplication(AFunctionApplication node) {
			String name = node.getName().toString().trim();
			if (name.equals("print") || name.equals("println")) {
				append("System.out.");
			} else if (READERS.containsKey(name)) {
				fReaders.add(name);
			}
			super.caseAFunctionApplication(node);
		}

		public void caseABlock(ABlock node) {
			append("{");
			fIndent++;
			node.getStatements().apply(this);
			fIndent--;
			newLine();
			append("}");
		}

		public void caseAListStatements(AListStatements node) {
			newLine();
			node.getStatement().apply(this);
			node.getStatements().apply(this);
		}

		public void caseAIfStat(AIfStat node) {
			append("if (");
			node.getBoolExpression().apply(this);
			append(") ");
			node.getBlock1().apply(this);
			if (node.getElsePart() != null) {
				node.getElsePart().apply(this);
			}
		}

		public void caseAElsePart(AElsePart node) {
			append(" else ");
			node.getElseFollow().apply(this);
		}

		public void caseAWhileStatement(AWhileStatement node) {
			append("while (");
			node.getBoolExpression().apply(this);
			append(") ");
			node.getBlock().apply(this);
		}

		public void caseAForStatement(AForStatement node) {
			append("for (");
			node.getForControl().apply(this);
			append(") ");
			node.getBlock().apply(this);
		}

		public void caseAJavaForControl(AJavaForControl node) {
			if (node.getForLeftStat() != null) {
				node.getForLeftStat().apply(this);
			}
			append(";");
			if (node.getBoolExpression() != null) {
				append(" ");
				node.getBoolExpression().apply(this);
			}
			append(";");
			if (node.getForRightStat() != null) {
				append(" ");
				node.getForRightStat().apply(this);
			}
		}

		public void caseASwitchStatement(ASwitchStatement node) {
			append("switch (");
			node.getExpression().apply(this);
			append(") ");
			node.getSwitchBlock().apply(this);
		}

		public void caseASwitchBlock(ASwitchBlock node) {
			append("{");
			fIndent++;
			for (Iterator it = node.getPossibleCase().iterator(); it.hasNext();) {
				newLine();
				((Node) it.next()).apply(this);
			}
			fIndent--;
			newLine();
			append("}");
		}

		public void caseACasePossibleCase(ACasePossibleCase node) {
			append("case ");
			// Java names an enum constant in a case label without its enum
			String label = node.getExpression().toString().replaceAll("\\s", "");
			int dot = label.indexOf('.');
			if (dot > 0 && fEnums.contains(label.substring(0, dot))) {
				append(label.substring(dot + 1));
			} else {
				node.getExpression().apply(this);
			}
			append(": ");
			node.getBlock().apply(this);
		}

		public void caseADefaultPossibleCase(ADefaultPossibleCase node) {
			append("default: ");
			node.getBlock().apply(this);
		}

		public void caseAReturnStatement(AReturnStatement node) {
			append("return");
			if (node.getExpression() != null) {
				append(" ");
				node.getExpression().apply(this);
			}
			append(";");
		}
	}
}
