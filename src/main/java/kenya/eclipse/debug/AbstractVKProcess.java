package kenya.eclipse.debug;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import kenya.eclipse.debug.bridge.IBridgeCommunicator;
import kenya.eclipse.debug.bridge.ICommunicationBridge;
import kenya.eclipse.debug.launcher.IKenyaLaunchConfigurationConstants;

import mediator.ICheckedCode;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.IStreamListener;
import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.IStreamMonitor;
import org.eclipse.debug.core.model.IStreamsProxy;
import org.wellquite.kenya.stackMachine.StackMachine;

/**
 * A Kenya program run by a stack machine, seen as a process: its output and error streams show in
 * the console, what is typed there becomes its input, and it terminates when the program ends.
 * On a debug bridge it is the runner's side and answers the debugger's remote calls.
 */
public class AbstractVKProcess extends PlatformObject implements IProcess, IStreamsProxy,
								IProcessStreamManager, IBridgeCommunicator {

	private ILaunch fLaunch;
	private String fLabel;
	private Map fAttributes = new HashMap();
	private StackMachine fStackMachine;
	private ProgramInput fInput = new ProgramInput();
	private StreamMonitor fOutput = new StreamMonitor();
	private StreamMonitor fError = new StreamMonitor();
	private ICommunicationBridge fBridge;
	/** the target handed out as this process's debug target when the launch has none */
	private AdapterDebugTarget fAdapterTarget;

	/**
	 * Creates the process and the stack machine that will run the code; the machine is started
	 * by {@link #start(String[])}.
	 */
	public AbstractVKProcess(ILaunch launch, String label, ICheckedCode code) {
		fLaunch = launch;
		fLabel = label;
		fStackMachine = new StackMachine(code, fInput, new PrintStream(fOutput, true), new PrintStream(fError, true));
		fAttributes.put(ATTR_PROCESS_TYPE, IKenyaLaunchConfigurationConstants.ID_KENYA_PROCESS_TYPE);
		fireEvent(DebugEvent.CREATE);
	}

	/**
	 * Starts the program, and a thread that reports its end.
	 */
	public void start(String[] args) {
		fStackMachine.start(args);
		Thread watcher = new Thread("Kenya process " + fLabel) {
			public void run() {
				try {
					fStackMachine.join();
				} catch (InterruptedException e) {
				}
				fireEvent(DebugEvent.TERMINATE);
			}
		};
		watcher.setDaemon(true);
		watcher.start();
	}

	public StackMachine getStackMachine() {
		return fStackMachine;
	}

	private void fireEvent(int kind) {
		DebugPlugin.getDefault().fireDebugEventSet(new DebugEvent[] {new DebugEvent(this, kind)});
	}

	/**
	 * @see org.eclipse.debug.core.model.IProcess#getLabel()
	 */
	public String getLabel() {
		return fLabel;
	}

	/**
	 * @see org.eclipse.debug.core.model.IProcess#getLaunch()
	 */
	public ILaunch getLaunch() {
		return fLaunch;
	}

	/**
	 * @see org.eclipse.debug.core.model.IProcess#getStreamsProxy()
	 */
	public IStreamsProxy getStreamsProxy() {
		return this;
	}

	public void setAttribute(String key, String value) {
		fAttributes.put(key, value);
		fireEvent(DebugEvent.CHANGE);
	}

	public String getAttribute(String key) {
		return (String) fAttributes.get(key);
	}

	public int getExitValue() {
		return 0;
	}

	public boolean canTerminate() {
		return !isTerminated();
	}

	public boolean isTerminated() {
		return fStackMachine.isFinished();
	}

	/**
	 * Ends the program; the end is reported by the thread started with it.
	 */
	public void terminate() {
		fStackMachine.terminate();
	}

	/**
	 * Adapts to the launch's debug target of this process; when there is none (a run rather than a
	 * debug launch) to a target that only stands for this process, so that the console's Insert
	 * EOF action can reach the input.
	 */
	public Object getAdapter(Class adapter) {
		if (adapter == IDebugTarget.class) {
			IDebugTarget[] targets = fLaunch.getDebugTargets();
			for (int i = 0; i < targets.length; i++) {
				if (targets[i].getProcess() == this) {
					return targets[i];
				}
			}
			if (fAdapterTarget == null) {
				fAdapterTarget = new AdapterDebugTarget(fLaunch, this, fLabel);
			}
			return fAdapterTarget;
		}
		return super.getAdapter(adapter);
	}

	/**
	 * @see org.eclipse.debug.core.model.IStreamsProxy#getOutputStreamMonitor()
	 */
	public IStreamMonitor getOutputStreamMonitor() {
		return fOutput;
	}

	/**
	 * @see org.eclipse.debug.core.model.IStreamsProxy#getErrorStreamMonitor()
	 */
	public IStreamMonitor getErrorStreamMonitor() {
		return fError;
	}

	/**
	 * Passes what was typed in the console to the program.
	 * 
	 * @see org.eclipse.debug.core.model.IStreamsProxy#write(java.lang.String)
	 */
	public void write(String input) throws IOException {
		fInput.append(input.getBytes());
	}

	/**
	 * @see kenya.eclipse.debug.IProcessStreamManager#closeInput()
	 */
	public void closeInput() throws IOException {
		fInput.close();
	}

	public void setBridge(ICommunicationBridge bridge) {
		fBridge = bridge;
	}

	public void removeBridge(ICommunicationBridge bridge) {
		if (fBridge == bridge) {
			fBridge = null;
		}
	}

	public ICommunicationBridge getBridge() {
		return fBridge;
	}

	/**
	 * Answers the debugger's calls: getStackMachine, getStackMachineInformationProvider,
	 * canTerminate, isTerminated and terminate.
	 */
	public Object invokeRemote(String methodName, Object[] args) throws InvocationTargetException {
		if ("getStackMachine".equals(methodName)) {
			return fStackMachine;
		} else if ("getStackMachineInformationProvider".equals(methodName)) {
			return fStackMachine.getInformationProvider();
		} else if ("canTerminate".equals(methodName)) {
			return Boolean.valueOf(canTerminate());
		} else if ("isTerminated".equals(methodName)) {
			return Boolean.valueOf(isTerminated());
		} else if ("terminate".equals(methodName)) {
			terminate();
			return null;
		}
		throw new InvocationTargetException(new NoSuchMethodException(methodName));
	}

	/**
	 * The program's input: the bytes written from the console, in order, and the end of the input
	 * once it is closed. A read waits for input.
	 */
	private static class ProgramInput extends InputStream {
		private byte[] fBuffer = new byte[0];
		private int fPos = 0;
		private boolean fClosed = false;

		synchronized void append(byte[] bytes) {
			byte[] b = new byte[fBuffer.length - fPos + bytes.length];
			System.arraycopy(fBuffer, fPos, b, 0, fBuffer.length - fPos);
			System.arraycopy(bytes, 0, b, fBuffer.length - fPos, bytes.length);
			fBuffer = b;
			fPos = 0;
			notifyAll();
		}

		public synchronized void close() {
			fClosed = true;
			notifyAll();
		}

		public synchronized int available() {
			return fBuffer.length - fPos;
		}

		public synchronized int read() throws IOException {
			byte[] b = new byte[1];
			return (read(b, 0, 1) < 0) ? -1 : b[0] & 0xff;
		}

		/**
		 * Waits for input, then reads what there is, up to len bytes.
		 */
		public synchronized int read(byte[] b, int off, int len) throws IOException {
			while (fPos == fBuffer.length && !fClosed) {
				try {
					wait();
				} catch (InterruptedException e) {
					throw new InterruptedIOException();
				}
			}
			if (fPos == fBuffer.length) {
				return -1;
			}
			int n = Math.min(len, fBuffer.length - fPos);
			System.arraycopy(fBuffer, fPos, b, off, n);
			fPos += n;
			return n;
		}
	}

	/**
	 * An output stream of the program: keeps what is written and passes it on to its listeners
	 * (the console).
	 */
	private static class StreamMonitor extends OutputStream implements IStreamMonitor {
		private StringBuffer fContents = new StringBuffer();
		private ListenerList fListeners = new ListenerList();

		public void write(int b) {
			write(new byte[] {(byte) b}, 0, 1);
		}

		public synchronized void write(byte[] b, int off, int len) {
			String text = new String(b, off, len);
			fContents.append(text);
			Object[] listeners = fListeners.getListeners();
			for (int i = 0; i < listeners.length; i++) {
				((IStreamListener) listeners[i]).streamAppended(text, this);
			}
		}

		public void addListener(IStreamListener listener) {
			fListeners.add(listener);
		}

		public void removeListener(IStreamListener listener) {
			fListeners.remove(listener);
		}

		public synchronized String getContents() {
			return fContents.toString();
		}
	}
}
