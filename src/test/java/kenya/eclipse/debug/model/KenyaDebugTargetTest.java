package kenya.eclipse.debug.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.lang.reflect.Field;
import java.util.Map;

import kenya.eclipse.KenyaConstants;
import kenya.eclipse.debug.launcher.IKenyaLaunchConfigurationConstants;
import kenya.eclipse.debug.model.breakpoints.KenyaLineBreakpoint;
import kenya.eclipse.tests.TestUtil;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IBreakpointManager;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.debug.core.model.IStackFrame;
import org.eclipse.debug.core.model.IThread;
import org.eclipse.debug.core.model.IVariable;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.sourcelookup.ISourceLookupResult;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.wellquite.kenya.stackMachine.StackMachine;

/** Debugging a Kenya program. */
public class KenyaDebugTargetTest {

	private static final String PROGRAM = "class P {\n\tint x;\n\tint y;\n}\n\n"
			+ "int sq(int n) {\n\tint r = n * n;\n\treturn r;\n}\n\n"
			+ "void main() {\n\tint s = sq(4);\n\tint[] a = {1, 5};\n\tP p;\n\tp.x = 3;\n\ts = s + sq(2);\n\tprintln(s);\n}\n";

	private IProject fProject;
	private IFile fFile;

	@Before
	public void setUp() throws CoreException {
		// a suspend would otherwise ask whether to switch to the Debug perspective
		DebugUITools.getPreferenceStore().setValue("org.eclipse.debug.ui.switch_perspective_on_suspend", MessageDialogWithToggle.NEVER);
		fProject = TestUtil.createKenyaProject("KDebug");
		fFile = TestUtil.createFile(fProject, "Sq.k", PROGRAM);
	}

	@After
	public void tearDown() throws CoreException {
		TestUtil.removeLaunches();
		IBreakpointManager m = DebugPlugin.getDefault().getBreakpointManager();
		m.removeBreakpoints(m.getBreakpoints(KenyaDebugModel.getModelIdentifier()), true);
		TestUtil.closeEditors();
	}

	/**
	 * A breakpoint toggled on the ruler suspends Debug As at its statement, in the right frames, with
	 * the values of the variables; resume runs to its next hit; step over the return stops in the
	 * caller; resume runs to the end.
	 */
	@Test
	public void suspendsAtBreakpoint() throws Exception {
		ITextEditor editor = TestUtil.openKenyaEditor(fFile);
		toggle(editor, 7);
		TestUtil.closeEditors();
		// the same line of another file is no breakpoint of this program
		IFile copy = TestUtil.createFile(fProject, "Copy.k", PROGRAM);
		DebugPlugin.getDefault().getBreakpointManager().addBreakpoint(new KenyaLineBreakpoint(copy, 12));

		final ILaunch launch = debug(false);
		IThread thread = launch.getDebugTarget().getThreads()[0];
		assertEquals("Main", thread.getName());
		IStackFrame[] frames = suspendedAt(thread, 7);
		assertEquals("sq( int n )", frames[0].getName());
		assertEquals("main(  )", frames[1].getName());
		assertEquals("n = 4", text(frames[0].getVariables()));
		// the statement the editor highlights, in the file the source lookup finds
		assertEquals(PROGRAM.indexOf("int r"), frames[0].getCharStart());
		assertEquals(PROGRAM.indexOf("int r") + 3, frames[0].getCharEnd());
		ISourceLookupResult source = DebugUITools.lookupSource(frames[0], launch.getSourceLocator());
		assertEquals(fFile, source.getSourceElement());
		assertEquals(KenyaConstants.K_EDITOR_ID, source.getEditorId());

		thread.resume();
		frames = suspendedAt(thread, 7);
		assertEquals("n = 2", text(frames[0].getVariables()));
		IVariable[] main = frames[1].getVariables();
		assertEquals("s = 16, a = [1, 5], p = {x=3, y=0}", text(main));
		assertFalse(main[0].getValue().hasVariables());
		assertEquals("[0] = 1, [1] = 5", text(main[1].getValue().getVariables()));
		assertEquals("x = 3, y = 0", text(main[2].getValue().getVariables()));
		thread.stepOver();
		suspendedAt(thread, 8);
		thread.stepOver();
		assertEquals(1, suspendedAt(thread, 17).length);

		thread.resume();
		TestUtil.waitUntil("the end of the program", 30000, () -> launch.isTerminated());
		assertEquals("20\n", launch.getProcesses()[0].getStreamsProxy().getOutputStreamMonitor().getContents());
	}

	/**
	 * Stop in main suspends at main's first statement; step over passes over a call; a breakpoint
	 * added while suspended stops the resumed program; step into and return, and the frames of
	 * returned calls are dropped; terminate ends target and process. A breakpoint whose line has
	 * lost its statement is passed over.
	 */
	@Test
	public void stepsFromMain() throws Exception {
		DebugPlugin.getDefault().getBreakpointManager().addBreakpoint(new KenyaLineBreakpoint(fFile, 10));
		final ILaunch launch = debug(true);
		IDebugTarget target = launch.getDebugTarget();
		IThread thread = target.getThreads()[0];
		IStackFrame[] frames = suspendedAt(thread, 12);
		assertEquals(1, frames.length);
		// a machine that has not entered main yet offers no step
		assertFalse(new KenyaThread((KenyaDebugTarget) target, null, new StackMachine(null, System.in, System.out, System.err), null).canStepOver());
		thread.stepOver();
		frames = suspendedAt(thread, 13);
		assertEquals("s = 16", text(frames[0].getVariables()));

		DebugPlugin.getDefault().getBreakpointManager().addBreakpoint(new KenyaLineBreakpoint(fFile, 16));
		thread.resume();
		suspendedAt(thread, 16);
		thread.stepInto();
		frames = suspendedAt(thread, 7);
		assertEquals(2, frames.length);
		assertEquals("n = 2", text(frames[0].getVariables()));
		thread.stepReturn();
		frames = suspendedAt(thread, 17);
		assertEquals(1, frames.length);
		// the frames of the two calls of sq, which have returned, are not kept
		Field frameMap = KenyaThread.class.getDeclaredField("frameMap");
		frameMap.setAccessible(true);
		assertEquals(1, ((Map) frameMap.get(thread)).size());
		target.terminate();
		TestUtil.waitUntil("the end of the program", 30000, () -> launch.isTerminated());
		assertEquals("", launch.getProcesses()[0].getStreamsProxy().getOutputStreamMonitor().getContents());
	}

	/** The ruler toggles a breakpoint only on a line where a statement starts, and toggles it off. */
	@Test
	public void togglesBreakpointsOnStatements() throws Exception {
		ITextEditor editor = TestUtil.openKenyaEditor(fFile);
		toggle(editor, 6);
		assertEquals(0, breakpoints().length);
		toggle(editor, 16);
		assertEquals(1, breakpoints().length);
		assertEquals(16, ((KenyaLineBreakpoint) breakpoints()[0]).getLineNumber());
		toggle(editor, 16);
		assertEquals(0, breakpoints().length);
	}

	/** Toggles a breakpoint as the ruler of the editor does, on the 1-based line. */
	private static void toggle(ITextEditor editor, int line) throws Exception {
		IDocument doc = editor.getDocumentProvider().getDocument(editor.getEditorInput());
		ITextSelection sel = new TextSelection(doc, doc.getLineOffset(line - 1), 0);
		DebugUITools.getToggleBreakpointsTargetManager().getToggleBreakpointsTarget(editor, sel).toggleLineBreakpoints(editor, sel);
	}

	private static IBreakpoint[] breakpoints() {
		return DebugPlugin.getDefault().getBreakpointManager().getBreakpoints(KenyaDebugModel.getModelIdentifier());
	}

	private ILaunch debug(boolean stopInMain) throws CoreException {
		ILaunchConfigurationWorkingCopy wc = DebugPlugin.getDefault().getLaunchManager()
				.getLaunchConfigurationType(IKenyaLaunchConfigurationConstants.ID_KENYA_APPLICATION).newInstance(null, "Sq");
		wc.setAttribute(IKenyaLaunchConfigurationConstants.ATTR_PROJECT_NAME, fProject.getName());
		wc.setAttribute(IKenyaLaunchConfigurationConstants.ATTR_MAIN_TYPE_NAME, fFile.getFullPath().toString());
		wc.setAttribute(IKenyaLaunchConfigurationConstants.ATTR_STOP_IN_MAIN, stopInMain);
		return wc.launch(ILaunchManager.DEBUG_MODE, null);
	}

	/** Waits until the thread is suspended at the 1-based line; returns its frames. */
	private static IStackFrame[] suspendedAt(final IThread thread, final int line) throws Exception {
		TestUtil.waitUntil("suspended at line " + line, 30000,
				() -> thread.isSuspended() && thread.getTopStackFrame().getLineNumber() == line - 1);
		return thread.getStackFrames();
	}

	/** the variables as the Variables view lists them: name = value, ... */
	private static String text(IVariable[] vars) throws DebugException {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < vars.length; i++) {
			buf.append(i > 0 ? ", " : "").append(vars[i].getName()).append(" = ").append(vars[i].getValue().getValueString());
		}
		return buf.toString();
	}
}
