package kenya.eclipse.debug;

import mediator.subscription.MediatorInput;

/**
 * What the Kenya runner needs to run one program: its source and the values of the launch
 * configuration.
 */
public class KenyaRunnerConfiguration {

	private MediatorInput fInput;
	private String fArguments;
	private String fWorkingDirectory;
	private String fClassName;
	private String fProjectName;
	private boolean fStopInMain;

	public KenyaRunnerConfiguration(MediatorInput input) {
		fInput = input;
	}

	/**
	 * @return the source of the program to run
	 */
	public MediatorInput getInput() {
		return fInput;
	}

	/**
	 * @param arguments the program arguments, variables already substituted
	 */
	public void setArguments(String arguments) {
		fArguments = arguments;
	}

	public String getArguments() {
		return fArguments;
	}

	/**
	 * @param workingDirectory the working directory, or <code>null</code>
	 */
	public void setWorkingDirectory(String workingDirectory) {
		fWorkingDirectory = workingDirectory;
	}

	/**
	 * @param className the name of the main file without its extension
	 */
	public void setClassName(String className) {
		fClassName = className;
	}

	public String getClassName() {
		return fClassName;
	}

	/**
	 * @param projectName the workspace path of the folder holding the main file
	 */
	public void setProjectName(String projectName) {
		fProjectName = projectName;
	}

	public void setStopInMain(boolean stopInMain) {
		fStopInMain = stopInMain;
	}

	public boolean isStopInMain() {
		return fStopInMain;
	}
}
