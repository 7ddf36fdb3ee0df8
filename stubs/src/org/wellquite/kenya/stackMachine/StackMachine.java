/* Stand-in for the Kenya interpreter: written from the plug-in's use of it. */
package org.wellquite.kenya.stackMachine;

import java.io.InputStream;
import java.io.PrintStream;

import mediator.ICheckedCode;
import mediator.stackMachine.IStackMachineInformationProvider;

import org.wellquite.kenya.stackMachine.scope.IMethodScope;

/**
 * Runs a checked Kenya program from main() in its own thread, reading and writing through the
 * given streams. Before each statement it tells its listeners the statement's location; in step
 * mode it halts there until step() or resume().
 */
public class StackMachine {

	public StackMachine(ICheckedCode code, InputStream in, PrintStream out, PrintStream err) {
		throw new UnsupportedOperationException();
	}

	/** Starts main (with the arguments, if main takes a String[]) in a new thread named "Main". */
	public void start(String[] args) {
		throw new UnsupportedOperationException();
	}

	/** true once the program has ended, normally, by an error or by terminate() */
	public boolean isFinished() {
		throw new UnsupportedOperationException();
	}

	/** Waits until the program has ended. */
	public void join() throws InterruptedException {
		throw new UnsupportedOperationException();
	}

	/** Ends the program, also while it is halted or waiting for input. */
	public void terminate() {
		throw new UnsupportedOperationException();
	}

	public IStackMachineInformationProvider getInformationProvider() {
		throw new UnsupportedOperationException();
	}

	public void setStepMode(boolean stepMode) {
		throw new UnsupportedOperationException();
	}

	public boolean getStepMode() {
		throw new UnsupportedOperationException();
	}

	public void addPositionReachedListener(IPointListener listener) {
		throw new UnsupportedOperationException();
	}

	/** the innermost active call's scope, or null when no function is active */
	public IMethodScope getMethodScope() {
		throw new UnsupportedOperationException();
	}

	/** true while halted at a statement */
	public boolean canResume() {
		throw new UnsupportedOperationException();
	}

	/** true while running */
	public boolean canSuspend() {
		throw new UnsupportedOperationException();
	}

	/** Leaves step mode and runs on. */
	public void resume() {
		throw new UnsupportedOperationException();
	}

	/** Runs to the next statement and halts there. */
	public void step() {
		throw new UnsupportedOperationException();
	}
}
