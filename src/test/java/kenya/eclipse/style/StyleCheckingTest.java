/*
 * Writes .k files into a fresh Kenya project, waits for the build, and reads the style warning
 * markers the build puts on each file. The marks helper turns markers into "line:marked text"
 * strings sorted by offset, and fixes lists the labels of the quick fixes the IDE offers for them.
 * A log listener collects errors that the kenya.eclipse plug-in logs during each test, and
 * tearDown fails if any are left. A test that expects such an error must therefore clear the list.
 * markers is package-visible and used by StyleQuickFixTest.
 */
package kenya.eclipse.style;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import kenya.eclipse.tests.TestUtil;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.IMarkerResolution;
import org.eclipse.ui.ide.IDE;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Building a Kenya project runs the style checkers contributed to styleCheckers on each written
 * file; their findings are warning markers on it.
 */
public class StyleCheckingTest {

	/**
	 * Made anew before each test and deleted after it; one test also deletes and remakes it.
	 */
	private IProject fProject;

	/** the messages of the errors the plug-in logged during the test */
	private final List fLogged = new ArrayList();

	/**
	 * Records only ERROR statuses from the plug-in "kenya.eclipse". The list is locked because
	 * logging can come from the build job rather than the test thread.
	 */
	private final ILogListener fLogListener = new ILogListener() {
		public void logging(IStatus status, String plugin) {
			if (status.getSeverity() == IStatus.ERROR && "kenya.eclipse".equals(status.getPlugin())) {
				synchronized (fLogged) {
					fLogged.add(status.getMessage());
				}
			}
		}
	};

	@Before
	public void setUp() throws Exception {
		fProject = TestUtil.createKenyaProject("styleChecks");
		// Added after the project exists, so errors while it is being made are not recorded.
		Platform.addLogListener(fLogListener);
	}

	@After
	public void tearDown() throws Exception {
		Platform.removeLogListener(fLogListener);
		// The project is deleted before the log assertion, so it is gone even if that assertion
		// fails.
		fProject.delete(true, true, null);
		assertEquals("errors logged", "[]", fLogged.toString());
	}

	@Test
	public void buildMarksStyleWarningsUnlessSwitchedOff() throws Exception {
		String text = "int f(int n) {\n\treturn n * 3 + 3;\n}\n";
		IFile f = build("a.k", text);
		IMarker[] ms = f.findMarkers(KenyaStyleConstants.KENYA_STYLE_MARKER, false, IResource.DEPTH_ZERO);
		// 3 occurs twice in the return, and each occurrence gets its own warning.
		assertEquals(2, ms.length);
		assertEquals(IMarker.SEVERITY_WARNING, ms[0].getAttribute(IMarker.SEVERITY, -1));
		assertEquals("The number 3 appears more than once. It would be beneficial to declare it as a constant.",
				ms[0].getAttribute(IMarker.MESSAGE));
		assertEquals("[2:3, 2:3]", marks(f, text, ""));

		// text that does not parse: the old markers go, the checker that needs a tree logs its failure
		build("a.k", "int f(int n) {\n");
		// A failed parse leaves the file with no style markers, even though the earlier build left
		// two.
		assertEquals(0, f.findMarkers(KenyaStyleConstants.KENYA_STYLE_MARKER, false, IResource.DEPTH_ZERO).length);
		// Exactly one checker fails, and it is the one that needs a tree; the others log nothing.
		assertEquals(1, fLogged.size());
		assertTrue(fLogged.get(0).toString(), fLogged.get(0).toString().startsWith(
				"Error while executing StyleChecker \"Array index out of bounds\""));
		// Cleared so tearDown does not fail on this expected error.
		fLogged.clear();

		// The switch is a persistent property of the project; with "false", a build of the same
		// text leaves no markers.
		fProject.setPersistentProperty(KenyaStyleConstants.PROP_STYLE_CHECKING_ENABLED, "false");
		build("a.k", text);
		assertEquals(0, f.findMarkers(KenyaStyleConstants.KENYA_STYLE_MARKER, false, IResource.DEPTH_ZERO).length);
	}

	@Test
	public void markersFitAFileMadeAnew() throws Exception {
		// the project deleted and made again, with a file of the same name and another text
		build("anew.k", "int f(int n) {\n\treturn n * 3 + 3;\n}\n");
		// The first file vanishes with the project, and a file of the same name is written into
		// the new one.
		fProject.delete(true, true, null);
		fProject = TestUtil.createKenyaProject("styleChecks");
		String text = "\n\n\nint f(int n) {\n\treturn n * 3 + 3;\n}\n";
		IFile f = build("anew.k", text);
		assertEquals("[5:3, 5:3]", marks(f, text, ""));
	}

	@Test
	public void magicNumbers() throws Exception {
		// repeats count across functions; 0, 1 and 2 and the values of constants do not count
		String text = "const int LIMIT = 7;\n\ndouble area(double r) {\n\treturn 3.14 * r * r + 7 + 1.0;\n}\n\n"
				+ "double volume(double h) {\n\treturn 3.14 * h * 0 + 1 + 2 + 1 + 2 + 0 + 5 + 1.0;\n}\n";
		IFile f = build("magic.k", text);
		// 3.14 and 1.0 repeat across area and volume. 7 is the value of LIMIT, 0, 1 and 2 are
		// ignored, and 5 occurs once.
		assertEquals("[4:3.14, 4:1.0, 8:3.14, 8:1.0]", marks(f, text, "The number "));
	}

	@Test
	public void methodLengthAndParameterCount() throws Exception {
		// configured in plugin.xml: more than 5 parameters, more than 31 lines from type to brace
		StringBuffer text = new StringBuffer("void six(int a, int b, int c, int d, int e, int f) {\n}\n");
		text.append("void five(int a, int b, int c, int d, int e) {\n}\n");
		text.append("void longer() {\n");
		for (int i = 0; i < 31; i++) {
			text.append("\tprintln(\"x\");\n");
		}
		text.append("}\nvoid shorter() {\n");
		for (int i = 0; i < 30; i++) {
			text.append("\tprintln(\"x\");\n");
		}
		text.append("}\n");
		IFile f = build("metrics.k", text.toString());
		// The marker covers six's parameter list; five, with five parameters, is not marked.
		assertEquals("[1:int a, int b, int c, int d, int e, int f]", marks(f, text.toString(), "This method takes 6 parameters."));
		assertEquals("[5:longer]", marks(f, text.toString(), "This method has a length of 32 lines."));
		// No other style marker appears: only six and longer are marked.
		assertEquals(2, f.findMarkers(KenyaStyleConstants.KENYA_STYLE_MARKER, false, IResource.DEPTH_ZERO).length);
	}

	@Test
	public void breakOmission() throws Exception {
		String text = "int f(int x) {\n\tint y = 0;\n\tswitch (x) {\n"
				+ "\t\tcase 1: {\n\t\t\ty = 1;\n\t\t}\n" // marked
				+ "\t\tcase 2: {\n\t\t\ty = 2;\n\t\t\tbreak;\n\t\t}\n"
				+ "\t\tcase 3: {\n\t\t\treturn 3;\n\t\t}\n"
				+ "\t\tcase 4: {\n\t\t\ty = 4;\n\t\t\t// falls through\n\t\t}\n"
				+ "\t\tcase 5: {\n\t\t\t/* Fall-through */ y = 5;\n\t\t}\n"
				+ "\t\tcase 6: {\n\t\t\twhile (y > 0) {\n\t\t\t\tbreak;\n\t\t\t}\n\t\t}\n" // marked
				// default: marked, the break is the inner switch's; case 8: marked
				+ "\t\tdefault: {\n\t\t\tswitch (y) {\n\t\t\t\tcase 7: {\n\t\t\t\t\tbreak;\n\t\t\t\t}\n"
				+ "\t\t\t\tcase 8: {\n\t\t\t\t\ty = 8;\n\t\t\t\t}\n\t\t\t}\n\t\t}\n"
				+ "\t}\n\treturn y;\n}\n";
		IFile f = build("switch.k", text);
		assertEquals("[4:case, 21:case, 26:default, 31:case]", marks(f, text, "This case does not have a break;"));
	}

	@Test
	public void ifReturnElseReturn() throws Exception {
		String text = "boolean gt(int a, int b) {\n\tif (a > b) {\n\t\treturn true;\n\t} else {\n\t\treturn false;\n\t}\n}\n"
				+ "boolean le(int a, int b) {\n\tif (a > b) {\n\t\treturn false;\n\t} else {\n\t\treturn true;\n\t}\n}\n"
				+ "boolean not(boolean c) {\n\tif (!c) {\n\t\treturn false;\n\t} else {\n\t\treturn true;\n\t}\n}\n"
				+ "int same(boolean c, int a) {\n\tif (c) {\n\t\treturn a;\n\t} else {\n\t\treturn a;\n\t}\n}\n"
				+ "int differ(boolean c) {\n\tif (c) {\n\t\treturn 3;\n\t} else {\n\t\treturn 4;\n\t}\n}\n"
				+ "int more(boolean c, int a) {\n\tif (c) {\n\t\ta = a + 1;\n\t\treturn a;\n\t} else {\n\t\treturn a;\n\t}\n}\n"
				+ "int noElse(boolean c) {\n\tif (c) {\n\t\treturn 3;\n\t}\n\treturn 4;\n}\n"
				+ "int chain(boolean c, boolean d) {\n\tif (c) {\n\t\treturn 1;\n\t} else if (d) {\n\t\treturn 1;\n"
				+ "\t} else {\n\t\treturn 1;\n\t}\n}\n"; // only the last if of the chain
		IFile f = build("ifreturn.k", text);
		String message = "This 'if' statement is unnecessary";
		// gt, le, not, same and the last if of chain are marked. differ returns different
		// non-boolean values, more has another statement before its return, and noElse has no
		// else.
		assertEquals("[2:if, 9:if, 16:if, 23:if, 53:if]", marks(f, text, message));
		// The fix for le negates the condition, the one for not drops the negation, and same and
		// chain return their common value.
		assertEquals("[replace with return a > b;, replace with return !(a > b);, replace with return c;, "
				+ "replace with return a;, replace with return 1;]", fixes(f, message));
	}

	@Test
	public void booleanExpressions() throws Exception {
		String text = "void main() {\n\tboolean b = true;\n\tboolean c = b && true;\n\tc = b || false;\n\tc = !!b;\n"
				+ "\tc = b == true;\n\tc = b != false;\n\tc = b ^ b;\n\tc = true ^ c;\n\tc = (b && c) || (b && c);\n"
				+ "\tc = (b && true) == (b || c);\n\tc = (b && true) == c;\n\tc = (b || false) != (b && c);\n"
				+ "\tc = b && c;\n\tc = y && true;\n}\n"; // y is not declared: an error, not checked
		IFile f = build("bool.k", text);
		String message = "The boolean expression";
		assertEquals("[3:b && true, 4:b || false, 5:!!b, 6:b == true, 7:b != false, 8:b ^ b, 9:true ^ c, "
				+ "10:(b && c) || (b && c), 11:(b && true) == (b || c), 12:(b && true) == c, 13:(b || false) != (b && c)]",
				marks(f, text, message));
		// The fixes follow the marks in order: b ^ b becomes false, true ^ c becomes ! ( c ), and
		// a repeated operand of || collapses to one.
		assertEquals("[replace with b, replace with b, replace with b, replace with b, replace with b, "
				+ "replace with false, replace with ! ( c ), replace with b && c, replace with b == ( b || c ), "
				+ "replace with b == c, replace with b != ( b && c )]", fixes(f, message));
	}

	@Test
	public void emptyIf() throws Exception {
		String text = "void main() {\n\tboolean b = true;\n\tint x = 0;\n\tif (b) {\n\t} else {\n\t\tx = 1;\n\t}\n"
				+ "\tif (b) {\n\t}\n\tif (b) {\n\t\tx = 2;\n\t} else {\n\t\tif (b) {\n\t\t} else {\n\t\t\tx = 3;\n\t\t}\n\t}\n}\n";
		IFile f = build("emptyif.k", text);
		assertEquals("[4:if, 13:if]", marks(f, text, "The 'if' part of this if statement is empty."));
	}

	@Test
	public void shadowedConstants() throws Exception {
		String text = "const int MAX = 10;\nconst int SIZE = 4;\n\nint f(int MAX) {\n\treturn MAX;\n}\n\n"
				+ "void g(int other) {\n\tint MAX = 3;\n\tint[] SIZE = new int[MAX];\n\tint max = other;\n}\n";
		IFile f = build("shadow.k", text);
		assertEquals("[4:MAX, 9:MAX, 10:SIZE]", marks(f, text, "This local variable is 'shadowing' a constant."));
	}

	@Test
	public void indexOutOfBoundsRunsOnArrays() throws Exception {
		// it makes no markers and only prints what it found; an array given a list of values does not
		// make it fail (no error logged)
		String text = "void main() {\n\tint[] a = new int[3];\n\ta = new int[5];\n\ta[4] = 0;\n"
				+ "\tint[] c = {1, 2};\n\tc[1] = 0;\n}\n";
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = System.out;
		// The checker prints to System.out, so that is captured here; finally restores the old
		// stream even if the build throws.
		System.setOut(new PrintStream(out, true));
		try {
			build("arrays.k", text);
		} finally {
			System.setOut(old);
		}
		assertTrue(out.toString(), out.toString().contains("array declaration: int [] a = new int [ 3 ]"));
		assertTrue(out.toString(), out.toString().contains("accesses:"));
	}

	/** Writes the file into the project and waits for its build and style checks. */
	private IFile build(String name, String text) throws Exception {
		IFile f = TestUtil.createFile(fProject, name, text);
		// Markers are only there once the build and its style checks are done.
		TestUtil.waitForBuild();
		return f;
	}

	/** The style markers whose message starts with the prefix, in the order of the text. */
	static IMarker[] markers(IFile f, String prefix) throws Exception {
		// DEPTH_ZERO and false: only the file's own markers of exactly this type.
		IMarker[] all = f.findMarkers(KenyaStyleConstants.KENYA_STYLE_MARKER, false, IResource.DEPTH_ZERO);
		List found = new ArrayList();
		for (int i = 0; i < all.length; i++) {
			if (all[i].getAttribute(IMarker.MESSAGE, "").startsWith(prefix)) {
				found.add(all[i]);
			}
		}
		IMarker[] ms = (IMarker[]) found.toArray(new IMarker[found.size()]);
		// Sorted by CHAR_START so the order is that of the text; a marker without the attribute
		// counts as offset 0.
		Arrays.sort(ms, new Comparator() {
			public int compare(Object a, Object b) {
				return ((IMarker) a).getAttribute(IMarker.CHAR_START, 0) - ((IMarker) b).getAttribute(IMarker.CHAR_START, 0);
			}
		});
		return ms;
	}

	/** "line:marked text" of each marker whose message starts with the prefix. */
	private static String marks(IFile f, String text, String prefix) throws Exception {
		IMarker[] ms = markers(f, prefix);
		List marks = new ArrayList();
		for (int i = 0; i < ms.length; i++) {
			// LINE_NUMBER is 1-based. The offsets index into the text passed in, which must be the
			// text the file was built from.
			marks.add(ms[i].getAttribute(IMarker.LINE_NUMBER, 0) + ":"
					+ text.substring(ms[i].getAttribute(IMarker.CHAR_START, 0), ms[i].getAttribute(IMarker.CHAR_END, 0)));
		}
		return marks.toString();
	}

	/** The labels of the quick fixes the workbench offers for these markers. */
	private static String fixes(IFile f, String prefix) throws Exception {
		IMarker[] ms = markers(f, prefix);
		List labels = new ArrayList();
		for (int i = 0; i < ms.length; i++) {
			// Labels are gathered marker by marker in text order; a marker with no resolutions
			// adds nothing.
			IMarkerResolution[] rs = IDE.getMarkerHelpRegistry().getResolutions(ms[i]);
			for (int j = 0; j < rs.length; j++) {
				labels.add(rs[j].getLabel());
			}
		}
		return labels.toString();
	}
}
