/*
 * Represents one Kenya stack frame in the Eclipse debug model, linking a stack-machine method
 * scope to a source position. Its variables come from an InterpreterInspectorContentProvider
 * walking the scope and are cached as KVariable objects per child entry, so repeated calls reuse
 * the same objects. As an IPointListener it receives new source locations from the stack machine
 * and recomputes the document offset that char start and end rely on; those readers and
 * pointReached synchronize on the frame. Step, suspend, resume and terminate go to the owning
 * thread and fire matching debug events on this frame.
 */
package kenya.eclipse.debug.model;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import kenya.eclipse.debug.launcher.IKenyaLaunchConfigurationConstants;
import kenya.interpreter.util.InterpreterInspectorContentProvider;
import kenya.sourceCodeInformation.interfaces.ISourceCodeLocation;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IRegisterGroup;
import org.eclipse.debug.core.model.IStackFrame;
import org.eclipse.debug.core.model.IThread;
import org.eclipse.debug.core.model.IVariable;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.texteditor.DocumentProviderRegistry;
import org.wellquite.kenya.stackMachine.IPointListener;
import org.wellquite.kenya.stackMachine.scope.IMethodScope;

public class KStackFrame extends KenyaDebugElement implements IStackFrame, IPointListener {

	private IThread fThread;
	private IMethodScope fScope;
	private InterpreterInspectorContentProvider inspector = new InterpreterInspectorContentProvider();
	/**
	 * Current source location; null makes line and character positions report -1.
	 */
	private volatile ISourceCodeLocation fLoc;
	/**
	 * Document offset of the start of the current line, or -1 when it could not be resolved.
	 */
	private volatile int offset = 0;
	/**
	 * When false, pointReached ignores new locations and the frame keeps its construction
	 * location.
	 */
	private boolean fUpdateLocation;
	private String fName;
	/**
	 * Maps each child entry from the inspector to its KVariable so the same object is returned
	 * across getVariables calls.
	 */
	private HashMap fVarMap = new HashMap();

	/**
	 * Frames built this way follow the locations the stack machine reports.
	 */
	KStackFrame(KenyaDebugTarget target, IThread thread, IMethodScope scope, String name, ISourceCodeLocation loc) {
		this(target, thread, scope, name, loc,  true);
	}
	
	KStackFrame(KenyaDebugTarget target, IThread thread, IMethodScope scope, String name, ISourceCodeLocation loc, boolean updateLocation) {

		super(target);
		fThread = thread;
		fScope = scope;
		fName = name;
		fLoc = loc;
		fUpdateLocation=updateLocation;
		// Computed at construction so char positions are available before any point is reached.
		reCalculateOffset();
		
	}
	
	/**
	 * Recomputes the document offset of the current line; sets it to -1
	 * if the source document cannot be resolved.
	 */
	private void reCalculateOffset() {
		try {
			// The document is found from the launch's main file path each time; a null anywhere in
			// this chain is caught below and gives -1.
			String sourcePath = getLaunch().getLaunchConfiguration().getAttribute(IKenyaLaunchConfigurationConstants.ATTR_MAIN_TYPE_NAME, (String)null);
			IEditorInput editorInput = KenyaDebugModel.getModelPresentation().getEditorInput(sourcePath);
			IDocument document = DocumentProviderRegistry.getDefault().getDocumentProvider(editorInput).getDocument(editorInput);
			// With no document the offset keeps its previous value rather than becoming -1.
			if(document == null)
				return;
			// getLineNumber is zero-based as getLineOffset expects; a null location gives -1,
			// which raises BadLocationException and so an offset of -1.
			offset = document.getLineOffset(getLineNumber());
			return;
		} catch (NullPointerException e) {
		} catch (DebugException e) {
		} catch (BadLocationException e) {
		} catch (CoreException e) {
		} 
		offset = -1;
	}
	
	/**
	 * @see org.eclipse.debug.core.model.IStackFrame#getThread()
	 */
	public IThread getThread() {
		return fThread;
	}
	/**
	 * @see org.eclipse.debug.core.model.IStackFrame#getVariables()
	 */
	public IVariable[] getVariables() throws DebugException {
				
		// Each child is expected to be a Map.Entry of name to type, as the cast below requires.
		Object[] children = inspector.getChildren(fScope);

		KVariable[] variables = new KVariable[children.length]; 
		
		for(int i=0; i<variables.length; i++){
			Object key = children[i];
			// Lookup uses Map.Entry equality, which compares key and value, so an entry whose
			// value has changed gets a new KVariable.
			KVariable var = (KVariable)fVarMap.get(key);
			
			if(var == null){				
				var = new KVariable(fTarget, (Map.Entry)children[i]);
				fVarMap.put(key, var);
			}
			
			variables[i] = var;
		} 
				
		return variables;
	}
	/**
	 * @see org.eclipse.debug.core.model.IStackFrame#hasVariables()
	 */
	public boolean hasVariables() throws DebugException {
		return inspector.hasChildren(fScope);
	}
	/**
	 * @see org.eclipse.debug.core.model.IStackFrame#getLineNumber()
	 */
	public synchronized int getLineNumber() throws DebugException {
		return (fLoc==null)?-1:(fLoc.getLineNumber() - 1); 
	}
	/**
	 * @see org.eclipse.debug.core.model.IStackFrame#getCharStart()
	 */
	public synchronized int getCharStart() throws DebugException {
		// With a line offset of 120 and column 3 the start is 120 + 3 - 1 = 122.
		return (fLoc==null)?-1:((offset<0)?-1:(offset+fLoc.getColumnNumber()-1));
	}
	/**
	 * @see org.eclipse.debug.core.model.IStackFrame#getCharEnd()
	 */
	public synchronized int getCharEnd() throws DebugException {
		// Continuing the example, a token length of 4 gives an end of 126.
		return (fLoc==null)?-1:(getCharStart()+fLoc.getTokenLength());
	}
	/**
	 * @see org.eclipse.debug.core.model.IStackFrame#getName()
	 */
	public String getName() throws DebugException {
		return fName;
	}
	/**
	 * @see org.eclipse.debug.core.model.IStackFrame#getRegisterGroups()
	 */
	public IRegisterGroup[] getRegisterGroups() throws DebugException {
		return new IRegisterGroup[0];
	}
	/**
	 * @see org.eclipse.debug.core.model.IStackFrame#hasRegisterGroups()
	 */
	public boolean hasRegisterGroups() throws DebugException {
		return false;
	}
	/**
	 * @see org.eclipse.debug.core.model.IStep#canStepInto()
	 */
	public boolean canStepInto() {
		// All three step capabilities share this test: the thread must be suspended and report
		// stepping.
		if (isSuspended() && isStepping()) {
			return true;
		}
		return false; 
	}
	/**
	 * @see org.eclipse.debug.core.model.IStep#canStepOver()
	 */
	public boolean canStepOver() {
		return canStepInto();
	}
	/**
	 * @see org.eclipse.debug.core.model.IStep#canStepReturn()
	 */
	public boolean canStepReturn() {
		return canStepInto();
	}
	/**
	 * @see org.eclipse.debug.core.model.IStep#isStepping()
	 */
	public boolean isStepping() {
		return getThread().isStepping();
	}
	/**
	 * @see org.eclipse.debug.core.model.IStep#stepInto()
	 */
	public void stepInto() throws DebugException {
		// The resume event goes out before the thread is asked to step, and STEP_END after the
		// thread call returns; stepOver and stepReturn follow the same order.
		fireResumeEvent(DebugEvent.STEP_INTO);
		getThread().stepInto();
		fireSuspendEvent(DebugEvent.STEP_END);
	}
	/**
	 * @see org.eclipse.debug.core.model.IStep#stepOver()
	 */
	public void stepOver() throws DebugException {
		fireResumeEvent(DebugEvent.STEP_OVER);
		getThread().stepOver();
		fireSuspendEvent(DebugEvent.STEP_END);
	}
	/**
	 * @see org.eclipse.debug.core.model.IStep#stepReturn()
	 */
	public void stepReturn() throws DebugException {
		fireResumeEvent(DebugEvent.STEP_RETURN);
		getThread().stepReturn();
		fireSuspendEvent(DebugEvent.STEP_END);
	}
	/**
	 * @see org.eclipse.debug.core.model.ISuspendResume#canResume()
	 */
	public boolean canResume() {
		return getThread().canResume();
	}
	/**
	 * @see org.eclipse.debug.core.model.ISuspendResume#canSuspend()
	 */
	public boolean canSuspend() {
		return getThread().canSuspend();
	}
	/**
	 * @see org.eclipse.debug.core.model.ISuspendResume#isSuspended()
	 */
	public boolean isSuspended() {
		return getThread().isSuspended();
	}
	/**
	 * @see org.eclipse.debug.core.model.ISuspendResume#resume()
	 */
	public void resume() throws DebugException {
		// The resume event is fired before the thread resumes, while suspend and terminate fire
		// their events after the thread call.
		fireResumeEvent(DebugEvent.CLIENT_REQUEST);
		getThread().resume();
	}
	/**
	 * @see org.eclipse.debug.core.model.ISuspendResume#suspend()
	 */
	public void suspend() throws DebugException {
		getThread().suspend();
		fireSuspendEvent(DebugEvent.CLIENT_REQUEST);
	}
	/**
	 * @see org.eclipse.debug.core.model.ITerminate#canTerminate()
	 */
	public boolean canTerminate() {
		return getThread().canTerminate();
	}
	/**
	 * @see org.eclipse.debug.core.model.ITerminate#isTerminated()
	 */
	public boolean isTerminated() {
		return getThread().isTerminated();
	}
	/**
	 * @see org.eclipse.debug.core.model.ITerminate#terminate()
	 */
	public void terminate() throws DebugException {
		getThread().terminate();
		fireTerminateEvent();
	}
	public synchronized void updateBeforeResume() {
	}
	/**
	 * @see org.wellquite.kenya.stackMachine.IPointListener#pointReached(java.lang.Object)
	 */
	public synchronized void pointReached(Object data) {
		// Only source locations update the frame; any other data is just printed to standard
		// output.
		if(data instanceof ISourceCodeLocation){
			if (!fUpdateLocation) return;
			fLoc = (ISourceCodeLocation)data;
			reCalculateOffset();			
		} else
			System.out.println("pointReached data: " + data.getClass().getName());
	}
	@Override
	public boolean equals(Object obj) {
		// Frames match when the typed comparison below succeeds or when super.equals does.
		if((obj instanceof KStackFrame && equals((KStackFrame) obj)) || super.equals(obj))
			return true;
		return false;
	}
	
	public boolean equals(KStackFrame obj) {
		try {
			// Target, thread and scope are compared by reference and the variable arrays element
			// by element; a DebugException while reading variables makes the frames unequal.
			if(obj.fTarget != fTarget
			|| obj.fThread != fThread
			|| obj.fScope != fScope
			|| !Arrays.equals(obj.getVariables(), getVariables()))
				return false;
			
			return true;
		} catch (DebugException e) {}
		return false;
	}

	@Override
	public int hashCode() {
		// Equal frames must share a scope under the typed comparison, so hashing the scope alone
		// keeps hashCode consistent with equals.
		return fScope.hashCode();
	}
}
