package kenya.eclipse.debug.model;

import java.util.Arrays;
import java.util.HashMap;

import kenya.eclipse.KenyaPlugin;
import kenya.interpreter.util.InterpreterInspectorListContentProvider;
import kenya.sourceCodeInformation.interfaces.IFunction;
import kenya.sourceCodeInformation.interfaces.ISourceCodeLocation;
import kenya.sourceCodeInformation.interfaces.IVariable;

import mediator.stackMachine.IStackMachineInformationProvider;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.IStackFrame;
import org.eclipse.debug.core.model.IThread;
import org.wellquite.kenya.stackMachine.IPointListener;
import org.wellquite.kenya.stackMachine.StackMachine;
import org.wellquite.kenya.stackMachine.scope.IMethodScope;
import org.wellquite.kenya.stackMachine.types.interfaces.IInterpretedMethod;

/**
 * The single thread of execution of a Kenya stack machine.
 *
 */
public class KenyaThread extends KenyaDebugElement implements IThread  {

  /** keeps track of all frames in the stackframe corresponding to the
   * corresponding method scopes object inspection  */
  protected InterpreterInspectorListContentProvider fInspector;
  
  /** reference to the stack machine to be controlled */
  protected StackMachine sm;
  
  /** reference to the information provider of the stack machine */
  protected IStackMachineInformationProvider ismip;
    
  /*
   * keeps track of stack frames that are generated for the 
   * corresponding MethodScopes and remembers them,
   * Scope --> StackFrame
   */  
  private HashMap frameMap = new HashMap();
 
  /**
   * Kept so stepOver and stepReturn can arm waits on the listener registered with the machine.
   */
  private PositionThing execListener;
  
  public KenyaThread(KenyaDebugTarget target,
							   InterpreterInspectorListContentProvider inspector,
							   StackMachine sm,
							   IStackMachineInformationProvider ismip) {

	super(target);
	
	 // pick up references
	fInspector = inspector;
	this.sm = sm;
	this.ismip = ismip;
	
	// start listening for interpreter position changes
	this.execListener = new PositionThing();
	sm.addPositionReachedListener(execListener);
  }
  
  /**
   * @see org.eclipse.debug.core.model.IThread#getStackFrames()
   */
  public IStackFrame[] getStackFrames() throws DebugException {
	// pick up the stack frames from the tree list that feeds the table view
	Object[] list = fInspector.getElements(sm);
	// Frames are cached per scope so the same scope always yields the same KStackFrame object;
	// PositionThing compares frames with ==.
	KStackFrame[] r = new KStackFrame[list.length];
	IMethodScope scope;
	for (int i=0; i<list.length; i++) {
      scope = (IMethodScope)list[i];
      // look up, whether we have seen this scope already
      if (frameMap.containsKey(scope)) {
      	// reuse the stack frame created earlier for this scope
      	r[i] = (KStackFrame) frameMap.get(scope);
      } else {
     	// construct new stack frame corresponding to the scope that has priority in the current method
     	r[i]= stackFrameFromScope(scope);
		frameMap.put(scope, r[i]);
      }
      if (r[i] == null)
      	abort("Possible shutdown in progress", null);
	  
	} // for i over all entries
	// forget the frames of calls that have returned
	frameMap.keySet().retainAll(Arrays.asList(list));
   
	return r;
  }

  public boolean hasStackFrames() throws DebugException {
	// Frames exist only while running and while the machine has a current method scope.
	if (!isTerminated() && sm.getMethodScope()!=null) return true;
	else return false;  
  }

  /**
   * @see org.eclipse.debug.core.model.IThread#getPriority()
   */
  public int getPriority() throws DebugException {
	return 0;
  }
  
  public IStackFrame getTopStackFrame() throws DebugException {
	// Uses the same scope cache as getStackFrames, so the top frame matches the list entry by
	// identity.
	IMethodScope scope = sm.getMethodScope();
	// look up, whether we have seen this scope already
	if (frameMap.containsKey(scope)) {
		// get the frame reference
		return (KStackFrame) frameMap.get(scope);
	} else {
		// construct new stack frame corresponding to the scope that has priority in the current method
		KStackFrame frame = stackFrameFromScope(sm.getMethodScope());
		if (frame == null) 
			abort( "possible stack machine shutdown", null);
		// a new call: forget the frames of calls that have returned
		frameMap.keySet().retainAll(Arrays.asList(fInspector.getElements(sm)));
		frameMap.put(scope, frame);
		return frame;
	}  
  }
  
  public String getName() {
      return "Main";
  }
  
  /**
   * @see org.eclipse.debug.core.model.IThread#getBreakpoints()
   */
  public IBreakpoint[] getBreakpoints() {
    //TODO: implement breakpoints
    return new IBreakpoint[0];
  }
  

  /* Methods from ISuspendResume, IStep and ITerminate */
  
  /**
   * Returns whether this execution is resumable.
   * 
   * @return whether this execution is resumable  
   */
  public boolean canResume() {
    return sm.canResume();
  }
  
  /**
   * Returns whether this execution is suspendable.
   *   
   * @return whether this execution is suspendable
   */
  public boolean canSuspend() {
    if (sm!=null && sm.canSuspend()) return true;
    else return false;
  }
  
  /**
   * Returns whether this execution is suspended.
   * 
   * @return whether this execution is suspended
   */
  public boolean isSuspended() {
    // Suspended is taken to mean the machine can resume.
    if (sm!=null && sm.canResume()) return true;
    else return false;
  }
  
  /**
   * Resumes this execution.
   * 
   * @throws DebugException if the stack machine is no longer available
   */
  public void resume() throws DebugException {
    if (sm == null) {
      Status s = new Status(IStatus.ERROR, KenyaPlugin.getPluginId(), 
								DebugException.TARGET_REQUEST_FAILED, "shutting down", null);
      throw new DebugException(s);
    }
    // Fired before sm.resume so any suspend event raised by the position listener follows it.
    fireResumeEvent(DebugEvent.CLIENT_REQUEST);
	sm.resume();
  }
  
  /**
   * Suspends this execution.
   * 
   * @throws DebugException if this execution is not suspendable
   */
  public void suspend() throws DebugException {
	suspend(DebugEvent.CLIENT_REQUEST);
  }

  /**
   * Suspends this execution.
   * 
   */
  protected void suspend(int eventcode) {
	if (canSuspend()) {
		// Step mode makes the machine halt at its next position; when not suspendable nothing
		// happens.
		sm.setStepMode(true);
		fireSuspendEvent(eventcode);
	}
  }  

  /**
   * Returns whether this execution can step into/over or continue
   * 
   * @return whether execution canStep
   */
  public boolean canStepInto() {
	try {
  		// Any error reading the top frame means no step is offered.
  		if (!isTerminated() && getTopStackFrame().canStepInto()) return true;
        else return false;
	} catch (DebugException e) {
		return false;
    }  
  }
  public boolean canStepOver() {
	  try {
	    if (!isTerminated() && getTopStackFrame().canStepOver()) return true;
		else return false;
	  } catch (DebugException e) {
		return false;
	  }  
  }
    
  public boolean canStepReturn() {
	  try {
	    if (!isTerminated() && getTopStackFrame().canStepReturn()) return true;
		else return false;
	  }catch (DebugException e) {
		return false;
	  }  
  }
    
  /**
   * Returns whether this execution is stepping
   * 
   * @return whether this execution is stepping
   */
  public boolean isStepping() {
    if (!isTerminated() && sm!=null && sm.getStepMode()) return true;
    else return false;
  }  
  
  /**
   * Steps into one statement.
   * 
   * @throws DebugException if this execution is not resumable
   */
  public void stepInto() throws DebugException {
    if (sm == null) {
      Status s = new Status(IStatus.ERROR, KenyaPlugin.getPluginId(), 
								DebugException.TARGET_REQUEST_FAILED, "shutting down", null);
      throw new DebugException(s);
    }
    // Fires resume, takes one machine step, then reports STEP_END.
    if (canResume()) {
	    fireResumeEvent(DebugEvent.STEP_INTO);
	    // Move into the next statement
	    sm.step();
	    fireSuspendEvent(DebugEvent.STEP_END);
	}
  }

  /**
   * Steps over one statement.
   * 
   * @throws DebugException if this execution is not resumable
   */
  public void stepOver() throws DebugException {
	if (sm == null) {
      Status s = new Status(IStatus.ERROR, KenyaPlugin.getPluginId(), 
								DebugException.TARGET_REQUEST_FAILED, "shutting down", null);
      throw new DebugException(s);
    }
	if (canResume()) {
		
		KStackFrame kf = (KStackFrame) getTopStackFrame();
        // Suspends at the first position on the next line or later: the frame's line is 0-based and
        // positions are 1-based, so at frame line 10 (source line 11) it waits for line 12 or later.
        execListener.waitFor(kf.getLineNumber()+2);
        // Also requires this same frame object to be on top again.
        execListener.waitFor(kf);
        fireResumeEvent(DebugEvent.STEP_OVER);
        // continue running and tell the listener to activate if we are in
        //the same stack frame and at the statement that follows our current
	    sm.resume();	    
	}
  }

  /**
   * Steps return from the current function.
   * 
   * @throws DebugException if this execution is not resumable
   */
  public void stepReturn() throws DebugException {
	  if (sm == null) {
	      Status s = new Status(IStatus.ERROR, KenyaPlugin.getPluginId(), 
									DebugException.TARGET_REQUEST_FAILED, "shutting down", null);
	      throw new DebugException(s);
	    }
	  // With more than one frame it waits until the second frame in the list is on top; otherwise
	  // it simply resumes.
	  if (isSuspended()) {
        // Move out of the function
	    IStackFrame[] frames = getStackFrames();
        if (frames.length > 1) {
        	KStackFrame kf = (KStackFrame) frames[1];
        	execListener.waitFor(kf);
        	fireResumeEvent(DebugEvent.STEP_RETURN);
        	resume();
        } else {
			fireResumeEvent(DebugEvent.STEP_RETURN);
			resume();
		}
    }

	 
  }
  
  
  
  /* Methods from ITerminate */
  
  /**
   * Returns whether this execution is terminatable
   * @return true if this execution can be terminated
   */
  public boolean canTerminate() {
	return getDebugTarget().canTerminate();
  }
  
  /**
   * Returns whether this execution is terminated
   * 
   * @return whether this execution is terminated
   */
  public boolean isTerminated() {
    // Either the target reports termination, which disposes it, or the machine reference is gone.
    if (getDebugTarget().isTerminated() || sm==null) return true;
    else return false;
  }
     
  /**
   * Terminates this execution 
   */
  public void terminate() throws DebugException {
    getDebugTarget().terminate();
  }
  
  /*Private: KStackFrame handling*/
  
  private synchronized KStackFrame stackFrameFromScope(IMethodScope scope) {
		
		  // Used only if the function is found; an unknown function gets its raw method name and
		  // no location.
		  String name= "Stackframe";
		  ISourceCodeLocation loc = null;
	
		  // piece together the name of the method
		  StringBuffer buf = new StringBuffer();
	
		  IInterpretedMethod method = (scope == null) ? null : scope.getCurrentMethod();
		  // No scope, or a scope without a method, gives no frame; callers treat that as shutdown.
		  if (method == null) return null;	
	
		  IFunction function = ismip.lookupFunction(method.getName());
		  if (function == null) {
		    return new KStackFrame(
		    		fTarget, 
		    		this, 
		    		scope, 
		    		method.getName(), 
		    		null, false);
		  } else {
			loc = function.getPosition();
			// assamble call
			buf.append(function.getName());
			buf.append("( ");
			IVariable[] vars = function.getArguments();
			for (int idx=0; idx<vars.length; idx++) {
			  buf.append(vars[idx].getType());
			  buf.append(" ");
			  buf.append(vars[idx].getName());
			  buf.append(", ");
			}
			// Removes the separator left after the last argument.
			if (buf.toString().endsWith(", ")) 
			  buf.delete(buf.length()-", ".length(), buf.length());
			buf.append(" )");
			name= buf.toString();
		  }
	
		  return new KStackFrame(fTarget, this, scope, name, loc);
  }
  
  // --- private forwarders ----------------------------	
  
  /**
   * Inquires at the linked target, whether it has a breakpoint
   * @param loc the source code location to check
   * @return whether a breakpoint is set at loc
   */
   boolean breakPointAt(ISourceCodeLocation loc) {
    return fTarget.breakpointAt(loc);
  }
  
  /**
   * Helper class instances are registered with the stack machine
   * and will be notified of when the stack machine is at definite
   * positions.
   */
  class PositionThing implements IPointListener {
	  
	/**
	 * -1 means no line constraint; only a set frame arms a wait.
	 */
	private int waitfor_line= -1;
	private IStackFrame waitfor_frame= null;
	/** the number of frames when the frame wait was armed; fewer means that frame has returned */
	private int waitfor_depth= 0;
      
	/* enable or adjust waiting mode */
	public void waitFor(int line) {
	  waitfor_line = line;        
	}
	public void waitFor(IStackFrame frame) {
	  waitfor_frame = frame;      
	  waitfor_depth = fInspector.getElements(sm).length;
	}
	    
	/** This method is called from the stack machine when it reaches
	 * a position; if that is a source code location, it is the
	 * statement that can be executed next.
	 *  @param data the reached position
	 */
    public void pointReached(Object data) {
		    
	  // Positions that are not source locations are ignored.
	  if (data instanceof ISourceCodeLocation) {
		 ISourceCodeLocation loc = (ISourceCodeLocation) data;
	    
		 // update all displayed stackframe variables
		 try {
	       // Exceptions are swallowed so a display update never fails the machine's notification.
	       KStackFrame kf= (KStackFrame)getTopStackFrame();
		   kf.pointReached(loc); 
		 } catch (Exception e) { }
		
	    // A breakpoint takes precedence over a pending step and clears it.
	    if (breakPointAt(loc)) {
          suspend(DebugEvent.BREAKPOINT);
		  waitfor_line=-1; waitfor_frame=null;
	    } else if (waitfor_frame!=null) {
	      // find out, if a wait state applies here for stepping
		  try {
		    // Frame match is by identity; the line only has to be reached or passed. Once the
		    // frame has returned, the caller's next position ends the wait.
		    if (waitfor_frame == getTopStackFrame() &&
			  (waitfor_line == -1 || 
			  loc.getLineNumber()>=waitfor_line)
			  || fInspector.getElements(sm).length < waitfor_depth) {
				suspend(DebugEvent.STEP_END);
			    waitfor_line=-1; waitfor_frame=null;
		    }
		  } catch (DebugException e) {}
      } else if (isStepping()) {
		// suspend process simultaneously for stepping
		suspend(DebugEvent.STEP_END);
		waitfor_line=-1; waitfor_frame=null;
   	  }
	} // if data instance of location
  } //pointReached
  }  //PositionThing
  
  protected synchronized void updateBeforeResume() {
    try {
	  // Without frames there is nothing to update; errors are swallowed.
	  if (hasStackFrames()) {
	    KStackFrame[] frames = (KStackFrame[])getStackFrames();
	    for (int i=0; i<frames.length; i++) {
	      frames[i].updateBeforeResume();
	    }
	  }
    } catch (DebugException e) {}
  }
  
}
