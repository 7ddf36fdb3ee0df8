/* Stand-in for the Kenya interpreter: written from the plug-in's use of it. */
package org.wellquite.kenya.stackMachine;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import kenya.sourceCodeInformation.util.KenyaClass;
import kenya.sourceCodeInformation.util.SourceCodeLocation;
import kenya.sourceCodeInformation.util.Variable;
import minijava.analysis.DepthFirstAdapter;
import minijava.node.*;

import org.wellquite.kenya.stackMachine.Value.Cell;
import org.wellquite.kenya.stackMachine.Value.Instance;

/**
 * Walks the tree of a Kenya program and runs it. An expression leaves its value on a stack; a
 * statement first reports its location to the stack machine.
 */
class Interpreter extends DepthFirstAdapter {

	private final StackMachine fMachine;
	private final PrintStream fOut;
	private final PrintStream fErr;
	/** names of the functions, classes and constants to their declarations or Cells, and the enums */
	private final HashMap fFunctions = new HashMap();
	private final HashMap fClasses = new HashMap();
	private final HashMap fConstants = new HashMap();
	private final HashSet fEnums = new HashSet();
	/** statements to their SourceCodeLocations */
	private final HashMap fLocations = new HashMap();
	/** the values of the expressions being evaluated */
	private final LinkedList fStack = new LinkedList();
	/** the classes whose new instances are being made */
	private final LinkedList fBuilding = new LinkedList();
	/** the innermost active call's scope */
	volatile MethodScope fScope;
	/** the line of the statement being run */
	private int fLine;
	/** the character that ended the last word, to be read again, or -2 */
	private int fNext = -2;

	Interpreter(StackMachine machine, PrintStream out, PrintStream err) {
		fMachine = machine;
		fOut = out;
		fErr = err;
	}

	/** Runs the program's main(); a run-time error ends it with a message on the error stream. */
	void run(Start program, String[] args) {
		try {
			if (program == null)
				throw new Failure("the program has errors");
			LinkedList constants = new LinkedList();
			for (PDeclarations d = program.getPDeclarations(); d instanceof AListDeclarations; d = ((AListDeclarations) d).getDeclarations()) {
				PDeclaration dec = ((AListDeclarations) d).getDeclaration();
				if (dec instanceof AFuncDecDeclaration) {
					fFunctions.put(((AFuncDecDeclaration) dec).getIdentifier().getText(), dec);
				} else if (dec instanceof AClassDecDeclaration) {
					fClasses.put(((AClassDecDeclaration) dec).getIdentifier().getText(), dec);
				} else if (dec instanceof AEnumDecDeclaration) {
					fEnums.add(((AEnumDecDeclaration) dec).getIdentifier().getText());
				} else {
					constants.add(dec);
				}
			}
			for (Iterator it = constants.iterator(); it.hasNext();) {
				AConstDecDeclaration c = (AConstDecDeclaration) it.next();
				Object value = eval(((AInitialiser) c.getInitialiser()).getExpression());
				fConstants.put(c.getIdentifier().getText(), new Cell(typeName(c.getType(), null), value));
			}
			AFuncDecDeclaration main = (AFuncDecDeclaration) fFunctions.get("main");
			if (main == null)
				throw new Failure("there is no function main()");
			Object[] arguments = new Object[parameters(main).size()];
			if (arguments.length == 1) {
				Cell[] strings = new Cell[args.length];
				for (int i = 0; i < args.length; i++) {
					strings[i] = new Cell("String", args[i]);
				}
				arguments[0] = strings;
			}
			call(main, arguments);
		} catch (Terminated e) {
		} catch (Failure e) {
			fErr.println(e.getMessage());
		} catch (StackOverflowError e) {
			fErr.println(message(fLine, "stack overflow (too deep recursion)"));
		} catch (NullPointerException e) {
			fErr.println(message(fLine, "null pointer"));
		} catch (ClassCastException e) {
			fErr.println(message(fLine, "a value of the wrong type"));
		} catch (RuntimeException e) {
			fErr.println(message(fLine, e.toString()));
		}
		fOut.flush();
		fErr.flush();
	}

	// --- statements ---

	/** Reports every statement but a block before it runs. */
	public void defaultIn(Node node) {
		if (node instanceof PStatement && !(node instanceof ABlockStatement))
			reached(node);
	}

	private void reached(Node statement) {
		SourceCodeLocation location = (SourceCodeLocation) fLocations.get(statement);
		if (location == null) {
			Token t = firstToken(statement);
			location = new SourceCodeLocation(t.getLine(), t.getPos(), t.getText().length());
			fLocations.put(statement, location);
		}
		fLine = location.getLineNumber();
		fMachine.pointReached(location);
		if (fMachine.isFinished())
			throw new Terminated();
	}

	public void caseABlock(ABlock node) {
		fScope.enterBlock();
		try {
			node.getStatements().apply(this);
		} finally {
			fScope.leaveBlock();
		}
	}

	public void caseAVarDecInnerDeclaration(AVarDecInnerDeclaration node) {
		String type = typeName(node.getType(), null);
		Object value = node.getInitialiser() == null ? defaultValue(type) : eval(node.getInitialiser());
		declare(node.getType(), node.getIdentifier(), type, value);
	}

	public void caseAArrayDecInnerDeclaration(AArrayDecInnerDeclaration node) {
		String type = typeName(node.getType(), node.getArrayBrackets());
		PArrayInitialiser init = node.getArrayInitialiser();
		Object value = null;
		if (init instanceof AStaticArrayInitialiser) {
			value = array(type, ((AStaticArrayInitialiser) init).getArrayInit());
		} else if (init != null) {
			value = eval(init);
		}
		declare(node.getType(), node.getIdentifier(), type, value);
	}

	public void caseAAssignment(AAssignment node) {
		Object value = eval(node.getExpression());
		place(node.getFieldAccess()).set(value);
	}

	public void outAFunctioncallStatement(AFunctioncallStatement node) {
		pop();
	}

	public void outAFunctioncallForRightStat(AFunctioncallForRightStat node) {
		pop();
	}

	public void caseAPostincr(APostincr node) {
		add(node.getFieldAccess(), 1, node.getPlusplus());
	}

	public void caseAPreincr(APreincr node) {
		add(node.getFieldAccess(), 1, node.getPlusplus());
	}

	public void caseAPostdecr(APostdecr node) {
		add(node.getFieldAccess(), -1, node.getMinusminus());
	}

	public void caseAPredecr(APredecr node) {
		add(node.getFieldAccess(), -1, node.getMinusminus());
	}

	public void caseAIfStat(AIfStat node) {
		if (isTrue(eval(node.getBoolExpression()))) {
			node.getBlock1().apply(this);
		} else if (node.getElsePart() != null) {
			((AElsePart) node.getElsePart()).getElseFollow().apply(this);
		}
	}

	public void caseAWhileStatement(AWhileStatement node) {
		reached(node);
		try {
			while (isTrue(eval(node.getBoolExpression()))) {
				node.getBlock().apply(this);
			}
		} catch (Break e) {
		}
	}

	public void caseAForStatement(AForStatement node) {
		reached(node);
		AJavaForControl control = (AJavaForControl) node.getForControl();
		fScope.enterBlock();
		try {
			if (control.getForLeftStat() != null)
				control.getForLeftStat().apply(this);
			while (control.getBoolExpression() == null || isTrue(eval(control.getBoolExpression()))) {
				node.getBlock().apply(this);
				if (control.getForRightStat() != null)
					control.getForRightStat().apply(this);
			}
		} catch (Break e) {
		} finally {
			fScope.leaveBlock();
		}
	}

	/** Runs the blocks from the matching case (or else default) on, until a break. */
	public void caseASwitchStatement(ASwitchStatement node) {
		reached(node);
		Object value = eval(node.getExpression());
		List cases = ((ASwitchBlock) node.getSwitchBlock()).getPossibleCase();
		int start = -1;
		for (int i = 0; i < cases.size() && start < 0; i++) {
			if (cases.get(i) instanceof ACasePossibleCase && equal(value, eval(((ACasePossibleCase) cases.get(i)).getExpression())))
				start = i;
		}
		for (int i = 0; i < cases.size() && start < 0; i++) {
			if (cases.get(i) instanceof ADefaultPossibleCase)
				start = i;
		}
		try {
			for (int i = start < 0 ? cases.size() : start; i < cases.size(); i++) {
				Object c = cases.get(i);
				(c instanceof ACasePossibleCase ? ((ACasePossibleCase) c).getBlock() : ((ADefaultPossibleCase) c).getBlock()).apply(this);
			}
		} catch (Break e) {
		}
	}

	public void outAReturnStatement(AReturnStatement node) {
		throw new Return(node.getExpression() == null ? null : pop());
	}

	public void outABreakStatement(ABreakStatement node) {
		throw new Break();
	}

	public void caseAAssertStatement(AAssertStatement node) {
		reached(node);
		if (!isTrue(eval(node.getBoolExpression()))) {
			AColonString message = (AColonString) node.getColonString();
			throw fail(node.getAssert(), "assertion failed" + (message == null ? "" : ": " + text(eval(message.getExpression()))));
		}
	}

	// --- expressions ---

	public void caseAOrBoolExpression(AOrBoolExpression node) {
		push(Boolean.valueOf(isTrue(eval(node.getBoolExpression())) || isTrue(eval(node.getBoolTerm()))));
	}

	public void caseAAndBoolTerm(AAndBoolTerm node) {
		push(Boolean.valueOf(isTrue(eval(node.getBoolTerm())) && isTrue(eval(node.getEquality()))));
	}

	public void outAXorBoolExpression(AXorBoolExpression node) {
		Object b = pop();
		push(Boolean.valueOf(isTrue(pop()) ^ isTrue(b)));
	}

	public void outAEqEquality(AEqEquality node) {
		push(Boolean.valueOf(equal(pop(), pop())));
	}

	public void outANeqEquality(ANeqEquality node) {
		push(Boolean.valueOf(!equal(pop(), pop())));
	}

	public void outALtRelational(ALtRelational node) {
		double b = number(pop());
		push(Boolean.valueOf(number(pop()) < b));
	}

	public void outAGtRelational(AGtRelational node) {
		double b = number(pop());
		push(Boolean.valueOf(number(pop()) > b));
	}

	public void outALteqRelational(ALteqRelational node) {
		double b = number(pop());
		push(Boolean.valueOf(number(pop()) <= b));
	}

	public void outAGteqRelational(AGteqRelational node) {
		double b = number(pop());
		push(Boolean.valueOf(number(pop()) >= b));
	}

	public void outAPlusMathExpression(APlusMathExpression node) {
		Object b = pop();
		Object a = pop();
		push(a instanceof String || b instanceof String ? text(a) + text(b) : arithmetic('+', a, b, node.getPlus()));
	}

	public void outAMinusMathExpression(AMinusMathExpression node) {
		Object b = pop();
		push(arithmetic('-', pop(), b, node.getMinus()));
	}

	public void outAMultTerm(AMultTerm node) {
		Object b = pop();
		push(arithmetic('*', pop(), b, node.getTimes()));
	}

	public void outADivTerm(ADivTerm node) {
		Object b = pop();
		push(arithmetic('/', pop(), b, node.getDivide()));
	}

	public void outAModTerm(AModTerm node) {
		Object b = pop();
		push(arithmetic('%', pop(), b, node.getMod()));
	}

	public void outAMinusUnaryExp(AMinusUnaryExp node) {
		push(arithmetic('-', Integer.valueOf(0), pop(), node.getMinus()));
	}

	public void outAPlusUnaryExp(APlusUnaryExp node) {
		push(arithmetic('+', Integer.valueOf(0), pop(), node.getPlus()));
	}

	public void outANegateUnaryExp(ANegateUnaryExp node) {
		push(Boolean.valueOf(!isTrue(pop())));
	}

	public void outATrueBooleanliteral(ATrueBooleanliteral node) {
		push(Boolean.TRUE);
	}

	public void outAFalseBooleanliteral(AFalseBooleanliteral node) {
		push(Boolean.FALSE);
	}

	public void outAINumber(AINumber node) {
		push(Integer.valueOf(node.getIntnumber().getText()));
	}

	public void outADNumber(ADNumber node) {
		push(Double.valueOf(node.getDpnumber().getText()));
	}

	public void outACharliteralFactor(ACharliteralFactor node) {
		push(Character.valueOf(unescape(node.getCharliteral().getText()).charAt(0)));
	}

	public void outAStringliteralFactor(AStringliteralFactor node) {
		push(unescape(node.getStringliteral().getText()));
	}

	public void outANullFactor(ANullFactor node) {
		push(null);
	}

	/** an enum constant E.A, the length of an array a.length, or the value of a variable, field or slot */
	public void caseAFieldaccessFactor(AFieldaccessFactor node) {
		PFieldAccess access = node.getFieldAccess();
		if (access instanceof AScalarFieldAccess && ((AScalarFieldAccess) access).getName() instanceof AQualifiedNameName) {
			AQualifiedName name = (AQualifiedName) ((AQualifiedNameName) ((AScalarFieldAccess) access).getName()).getQualifiedName();
			String prefix = name.getName().toString().trim();
			if (fEnums.contains(prefix) && variable(prefix) == null) {
				push(name.getIdentifier().getText());
				return;
			}
			Object target = place(name.getName()).fValue;
			if (target instanceof Cell[]) {
				push(Integer.valueOf(((Cell[]) target).length));
				return;
			}
		}
		push(place(access).fValue);
	}

	/** new T[n]..: each slot of the last dimension holds T's default value (a new instance for a class) */
	public void outAArrayAllocate(AArrayAllocate node) {
		int[] sizes = new int[node.getArrayAccess().size()];
		for (int i = sizes.length - 1; i >= 0; i--) {
			sizes[i] = integer(pop());
		}
		push(allocate(typeName(node.getType(), null), sizes, 0, node.getNew()));
	}

	/** Calls the Kenya function of that name, or else the built-in one. */
	public void caseAFunctionApplication(AFunctionApplication node) {
		int size = fStack.size();
		if (node.getActualParamList() != null)
			node.getActualParamList().apply(this);
		Object[] args = new Object[fStack.size() - size];
		for (int i = args.length - 1; i >= 0; i--) {
			args[i] = pop();
		}
		Token name = lastToken(node.getName());
		AFuncDecDeclaration function = (AFuncDecDeclaration) fFunctions.get(name.getText());
		push(function != null ? call(function, args) : builtIn(name, args));
	}

	// --- helpers ---

	private Object call(AFuncDecDeclaration function, Object[] args) {
		MethodScope caller = fScope;
		int line = fLine;
		MethodScope scope = new MethodScope(function.getIdentifier().getText(), caller);
		scope.enterBlock();
		fScope = scope;
		Object result = null;
		try {
			List parameters = parameters(function);
			for (int i = 0; i < parameters.size(); i++) {
				ATypeName p = (ATypeName) parameters.get(i);
				declare(p.getType(), p.getIdentifier(), typeName(p.getType(), p.getArrayBrackets()), args[i]);
			}
			function.getBlock().apply(this);
		} catch (Return r) {
			result = new Cell(typeName(function.getType(), function.getArrayBrackets()), r.fValue).fValue;
		} finally {
			fScope = caller;
		}
		fLine = line;
		return result;
	}

	private Object builtIn(Token name, Object[] args) {
		String n = name.getText();
		if (n.equals("print") || n.equals("println")) {
			if (fMachine.isFinished())
				throw new Terminated();
			fOut.print((args.length > 0 ? text(args[0]) : "") + (n.equals("println") ? "\n" : ""));
			fOut.flush();
			return null;
		} else if (n.equals("readChar")) {
			return Character.valueOf((char) read());
		} else if (n.equals("readString")) {
			return word();
		} else if (!n.equals("readInt") && !n.equals("readDouble")) {
			throw fail(name, "there is no function " + n + "()");
		}
		String word = word();
		try {
			if (n.equals("readInt"))
				return Integer.valueOf(word == null ? 0 : Integer.parseInt(word));
			return Double.valueOf(word == null ? 0 : Double.parseDouble(word));
		} catch (NumberFormatException e) {
			throw fail(name, n + "() read \"" + word + "\"");
		}
	}

	/** the next word of the input, or null at the end of the input */
	private String word() {
		int c = read();
		while (c != -1 && Character.isWhitespace((char) c)) {
			c = read();
		}
		if (c == -1)
			return null;
		StringBuffer word = new StringBuffer();
		while (c != -1 && !Character.isWhitespace((char) c)) {
			word.append((char) c);
			c = read();
		}
		fNext = c;
		return word.toString();
	}

	private int read() {
		int c = fNext != -2 ? fNext : fMachine.read();
		fNext = -2;
		if (fMachine.isFinished())
			throw new Terminated();
		return c;
	}

	private void declare(PType type, TIdentifier id, String typeName, Object value) {
		String internalName = id.getText() + "@" + id.getLine() + ":" + id.getPos();
		Token t = firstToken(type);
		fMachine.declared(internalName, new Variable(id.getText(), new KenyaClass(typeName), new SourceCodeLocation(t.getLine(), t.getPos(), t.getText().length())));
		fScope.declare(internalName, id.getText(), new Cell(typeName, value));
	}

	/** the variable or constant of that name, or null */
	private Cell variable(String name) {
		Cell cell = fScope == null ? null : fScope.find(name);
		return cell != null ? cell : (Cell) fConstants.get(name);
	}

	/** the Cell a name or field access stands for */
	private Cell place(Node access) {
		if (access instanceof AScalarFieldAccess) {
			return place(((AScalarFieldAccess) access).getName());
		} else if (access instanceof AArrayFieldAccess) {
			Cell cell = place(((AArrayFieldAccess) access).getName());
			for (Iterator it = ((AArrayFieldAccess) access).getArrayAccess().iterator(); it.hasNext();) {
				AArrayAccess index = (AArrayAccess) it.next();
				Cell[] array = (Cell[]) notNull(cell.fValue, index.getLBracket());
				int i = integer(eval(index.getExpression()));
				if (i < 0 || i >= array.length)
					throw fail(index.getLBracket(), "array index " + i + " is out of bounds (length " + array.length + ")");
				cell = array[i];
			}
			return cell;
		} else if (access instanceof ASimpleNameName) {
			TIdentifier id = ((ASimpleName) ((ASimpleNameName) access).getSimpleName()).getIdentifier();
			Cell cell = variable(id.getText());
			if (cell == null)
				throw fail(id, "there is no variable " + id.getText());
			return cell;
		}
		AQualifiedName name = (AQualifiedName) ((AQualifiedNameName) access).getQualifiedName();
		Instance instance = (Instance) notNull(place(name.getName()).fValue, name.getDot());
		Cell cell = (Cell) instance.fFields.get(name.getIdentifier().getText());
		if (cell == null)
			throw fail(name.getIdentifier(), "there is no field " + name.getIdentifier().getText());
		return cell;
	}

	/** Adds n to the number in the place (++, --). */
	private void add(PFieldAccess access, int n, Token t) {
		Cell cell = place(access);
		cell.set(arithmetic('+', cell.fValue, Integer.valueOf(n), t));
	}

	/** a new array of the type (T[]..) from a static initialiser {..} */
	private Cell[] array(String type, PArrayInit init) {
		String element = type.substring(0, type.length() - 2);
		LinkedList items = new LinkedList();
		PInitList list = ((AArrayInit) init).getInitList();
		if (list instanceof AArrayInitList) {
			items.add(((AArrayInitList) list).getArrayInit());
			for (Iterator it = ((AArrayInitList) list).getCommaArrayInit().iterator(); it.hasNext();) {
				items.add(((ACommaArrayInit) it.next()).getArrayInit());
			}
		} else {
			items.add(((AScalarInitList) list).getExpression());
			for (Iterator it = ((AScalarInitList) list).getCommaInitList().iterator(); it.hasNext();) {
				Object item = it.next();
				items.add(item instanceof AArrayCommaInitList ? ((AArrayCommaInitList) item).getArrayInit() : ((AScalarCommaInitList) item).getExpression());
			}
		}
		Cell[] cells = new Cell[items.size()];
		for (int i = 0; i < cells.length; i++) {
			Object item = items.get(i);
			cells[i] = new Cell(element, item instanceof PArrayInit ? array(element, (PArrayInit) item) : eval((Node) item));
		}
		return cells;
	}

	/** a new array of the dimensions from the d-th on, of element type base */
	private Cell[] allocate(String base, int[] sizes, int d, Token t) {
		if (sizes[d] < 0)
			throw fail(t, "negative array size " + sizes[d]);
		String element = base;
		for (int i = d + 1; i < sizes.length; i++) {
			element += "[]";
		}
		Cell[] cells = new Cell[sizes[d]];
		for (int i = 0; i < cells.length; i++) {
			cells[i] = new Cell(element, d + 1 < sizes.length ? allocate(base, sizes, d + 1, t) : defaultValue(base));
		}
		return cells;
	}

	/**
	 * the value of a variable declared without initialiser: 0, false, a new instance for a class
	 * (null for a field of a class whose instance is being made), null otherwise
	 */
	private Object defaultValue(String type) {
		if (type.equals("int")) {
			return Integer.valueOf(0);
		} else if (type.equals("double")) {
			return Double.valueOf(0);
		} else if (type.equals("char")) {
			return Character.valueOf((char) 0);
		} else if (type.equals("boolean")) {
			return Boolean.FALSE;
		} else if (!fClasses.containsKey(type) || fBuilding.contains(type)) {
			return null;
		}
		fBuilding.addFirst(type);
		Instance instance = new Instance();
		for (Iterator it = ((AClassDecDeclaration) fClasses.get(type)).getClassInnerDeclaration().iterator(); it.hasNext();) {
			PInnerDeclaration field = ((AClassInnerDeclaration) it.next()).getInnerDeclaration();
			if (field instanceof AVarDecInnerDeclaration) {
				AVarDecInnerDeclaration v = (AVarDecInnerDeclaration) field;
				String t = typeName(v.getType(), null);
				instance.fFields.put(v.getIdentifier().getText(), new Cell(t, v.getInitialiser() == null ? defaultValue(t) : eval(v.getInitialiser())));
			} else {
				AArrayDecInnerDeclaration a = (AArrayDecInnerDeclaration) field;
				String t = typeName(a.getType(), a.getArrayBrackets());
				PArrayInitialiser init = a.getArrayInitialiser();
				Object value = init instanceof AStaticArrayInitialiser ? array(t, ((AStaticArrayInitialiser) init).getArrayInit()) : init == null ? null : eval(init);
				instance.fFields.put(a.getIdentifier().getText(), new Cell(t, value));
			}
		}
		fBuilding.removeFirst();
		return instance;
	}

	private Object arithmetic(char op, Object a, Object b, Token t) {
		notNull(a, t);
		notNull(b, t);
		if (a instanceof Double || b instanceof Double) {
			double x = number(a);
			double y = number(b);
			switch (op) {
			case '+': return Double.valueOf(x + y);
			case '-': return Double.valueOf(x - y);
			case '*': return Double.valueOf(x * y);
			case '/': return Double.valueOf(x / y);
			default: return Double.valueOf(x % y);
			}
		}
		int x = integer(a);
		int y = integer(b);
		if ((op == '/' || op == '%') && y == 0)
			throw fail(t, "division by zero");
		switch (op) {
		case '+': return Integer.valueOf(x + y);
		case '-': return Integer.valueOf(x - y);
		case '*': return Integer.valueOf(x * y);
		case '/': return Integer.valueOf(x / y);
		default: return Integer.valueOf(x % y);
		}
	}

	/** ==: numbers and chars by value, strings and enum constants by text, others the same object */
	private static boolean equal(Object a, Object b) {
		if (a == null || b == null)
			return a == b;
		if ((a instanceof Number || a instanceof Character) && (b instanceof Number || b instanceof Character))
			return number(a) == number(b);
		return a.equals(b);
	}

	static double number(Object v) {
		return v instanceof Character ? ((Character) v).charValue() : ((Number) v).doubleValue();
	}

	private static int integer(Object v) {
		return v instanceof Character ? ((Character) v).charValue() : ((Number) v).intValue();
	}

	private static boolean isTrue(Object v) {
		return ((Boolean) v).booleanValue();
	}

	/** the text print shows for a value */
	private static String text(Object v) {
		return v instanceof Cell[] || v instanceof Instance ? new Value("", v).toString() : String.valueOf(v);
	}

	private Object notNull(Object v, Token t) {
		if (v == null)
			throw fail(t, "null pointer");
		return v;
	}

	/** the text of a char or string literal without its quotes, its escapes replaced */
	private static String unescape(String literal) {
		StringBuffer buf = new StringBuffer();
		for (int i = 1; i < literal.length() - 1; i++) {
			char c = literal.charAt(i);
			if (c == '\\') {
				c = literal.charAt(++i);
				int k = "ntrbf0".indexOf(c);
				if (k >= 0)
					c = "\n\t\r\b\f\0".charAt(k);
			}
			buf.append(c);
		}
		return buf.toString();
	}

	/** a type's name, e.g. int, Point, int[][] */
	private static String typeName(PType type, TArrayBrackets brackets) {
		String name = type instanceof ABasicTypeType ? type.toString().trim() : ((AClassTypeReferenceType) ((AReferenceTypeType) type).getReferenceType()).getIdentifier().getText();
		for (int i = brackets == null ? -1 : brackets.getText().indexOf('['); i >= 0; i = brackets.getText().indexOf('[', i + 1)) {
			name += "[]";
		}
		return name;
	}

	/** the ATypeNames of a function's parameters */
	private static List parameters(AFuncDecDeclaration function) {
		LinkedList parameters = new LinkedList();
		AFormalParamList list = (AFormalParamList) function.getFormalParamList();
		if (list != null) {
			parameters.add(list.getTypeName());
			for (Iterator it = list.getCommaTypeName().iterator(); it.hasNext();) {
				parameters.add(((ACommaTypeName) it.next()).getTypeName());
			}
		}
		return parameters;
	}

	private static Token firstToken(Node node) {
		return tokens(node)[0];
	}

	private static Token lastToken(Node node) {
		return tokens(node)[1];
	}

	/** the first and the last token of a node */
	private static Token[] tokens(Node node) {
		final Token[] tokens = new Token[2];
		node.apply(new DepthFirstAdapter() {
			public void defaultCase(Node n) {
				if (tokens[0] == null)
					tokens[0] = (Token) n;
				tokens[1] = (Token) n;
			}
		});
		return tokens;
	}

	private Object eval(Node expression) {
		expression.apply(this);
		return pop();
	}

	private void push(Object value) {
		fStack.addFirst(value);
	}

	private Object pop() {
		return fStack.removeFirst();
	}

	private RuntimeException fail(Token t, String message) {
		return new Failure(message(t.getLine(), message));
	}

	private static String message(int line, String message) {
		return "Error at line " + line + ": " + message;
	}

	/** A run-time error of the program. */
	private static class Failure extends RuntimeException {
		private static final long serialVersionUID = 1L;

		Failure(String message) {
			super(message);
		}
	}

	/** Ends the program on terminate(). */
	private static class Terminated extends RuntimeException {
		private static final long serialVersionUID = 1L;

		Terminated() {
			super(null, null, false, false);
		}
	}

	/** Leaves a loop or switch. */
	private static class Break extends RuntimeException {
		private static final long serialVersionUID = 1L;

		Break() {
			super(null, null, false, false);
		}
	}

	/** Leaves a function with its result. */
	private static class Return extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final Object fValue;

		Return(Object value) {
			super(null, null, false, false);
			fValue = value;
		}
	}
}
