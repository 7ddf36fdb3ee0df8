/* Stand-in for the Kenya interpreter: written from the plug-in's use of it. */
package org.wellquite.kenya.stackMachine;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.util.Hashtable;
import java.util.Vector;

import kenya.sourceCodeInformation.interfaces.IFunction;
import kenya.sourceCodeInformation.interfaces.ISourceCodeLocation;
import kenya.sourceCodeInformation.interfaces.IVariable;
import mediator.ICheckedCode;
import mediator.stackMachine.IStackMachineInformationProvider;

import org.wellquite.kenya.stackMachine.scope.IMethodScope;

/**
 * Runs a checked Kenya program from main() in its own thread, reading and writing through the
 * given streams. Before each statement it tells its listeners the statement's location; in step
 * mode it halts there until step() or resume().
 */
public class StackMachine {

	private final ICheckedCode fCode;
	private final Reader fIn;
	private final Interpreter fInterpreter;
	private final Vector fListeners = new Vector();
	/** internal names of the variables declared so far to their IVariables */
	private final Hashtable fVariables = new Hashtable();
	/** guards the halting at a statement */
	private final Object fLock = new Object();
	private Thread fThread;
	private volatile boolean fStepMode;
	private volatile boolean fHalted;
	private volatile boolean fFinished;
	private volatile boolean fReading;
	/** how many times it has halted */
	private int fHalts;

	private final IStackMachineInformationProvider fInformationProvider = new IStackMachineInformationProvider() {
		public IVariable lookupVariable(String internalName) {
			return (IVariable) fVariables.get(internalName);
		}

		public IFunction lookupFunction(String methodName) {
			IFunction[] functions = fCode.getFunctions();
			for (int i = 0; i < functions.length; i++) {
				if (functions[i].getName().equals(methodName))
					return functions[i];
			}
			return null;
		}
	};

	public StackMachine(ICheckedCode code, InputStream in, PrintStream out, PrintStream err) {
		fCode = code;
		fIn = new InputStreamReader(in);
		fInterpreter = new Interpreter(this, out, err);
	}

	/** Starts main (with the arguments, if main takes a String[]) in a new thread named "Main". */
	public void start(final String[] args) {
		fThread = new Thread(null, new Runnable() {
			public void run() {
				try {
					fInterpreter.run(fCode.getProgram(), args);
				} finally {
					synchronized (fLock) {
						fFinished = true;
						fLock.notifyAll();
					}
				}
			}
		}, "Main", 64 << 20);
		fThread.setDaemon(true);
		fThread.start();
	}

	/** true once the program has ended, normally, by an error or by terminate() */
	public boolean isFinished() {
		return fFinished;
	}

	/** Waits until the program has ended. */
	public void join() throws InterruptedException {
		synchronized (fLock) {
			while (!fFinished) {
				fLock.wait();
			}
		}
	}

	/** Ends the program, also while it is halted or waiting for input. */
	public void terminate() {
		synchronized (fLock) {
			fFinished = true;
			fLock.notifyAll();
		}
		if (fReading)
			fThread.interrupt();
	}

	public IStackMachineInformationProvider getInformationProvider() {
		return fInformationProvider;
	}

	public void setStepMode(boolean stepMode) {
		fStepMode = stepMode;
	}

	public boolean getStepMode() {
		return fStepMode;
	}

	public void addPositionReachedListener(IPointListener listener) {
		fListeners.add(listener);
	}

	/** the innermost active call's scope, or null when no function is active */
	public IMethodScope getMethodScope() {
		return fInterpreter.fScope;
	}

	/** true while halted at a statement */
	public boolean canResume() {
		return fHalted && !fFinished;
	}

	/** true while running */
	public boolean canSuspend() {
		return fThread != null && !fHalted && !fFinished;
	}

	/** Leaves step mode and runs on. */
	public void resume() {
		fStepMode = false;
		synchronized (fLock) {
			fHalted = false;
			fLock.notifyAll();
		}
	}

	/** Runs to the next statement and halts there; returns once it has halted or ended. */
	public void step() {
		synchronized (fLock) {
			if (!fHalted)
				return;
			int halts = fHalts;
			fHalted = false;
			fLock.notifyAll();
			try {
				while (fHalts == halts && !fFinished) {
					fLock.wait();
				}
			} catch (InterruptedException e) {
			}
		}
	}

	/** Tells the listeners that the statement at the location comes next; in step mode halts there. */
	void pointReached(ISourceCodeLocation location) {
		if (fFinished)
			return;
		Object[] listeners = fListeners.toArray();
		for (int i = 0; i < listeners.length; i++) {
			((IPointListener) listeners[i]).pointReached(location);
		}
		synchronized (fLock) {
			if (!fStepMode || fFinished)
				return;
			fHalted = true;
			fHalts++;
			fLock.notifyAll();
			while (fHalted && !fFinished) {
				try {
					fLock.wait();
				} catch (InterruptedException e) {
				}
			}
		}
	}

	/** Makes a declared variable known to the information provider. */
	void declared(String internalName, IVariable variable) {
		if (!fVariables.containsKey(internalName))
			fVariables.put(internalName, variable);
	}

	/** the next character of the input, or -1 at its end */
	int read() {
		fReading = true;
		try {
			return fIn.read();
		} catch (IOException e) {
			return -1;
		} finally {
			fReading = false;
		}
	}
}
