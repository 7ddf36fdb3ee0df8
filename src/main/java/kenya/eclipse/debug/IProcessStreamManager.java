package kenya.eclipse.debug;

import java.io.IOException;

/**
 * Gives access to the input of a running Kenya program, so that the console's Insert EOF action
 * can end it.
 */
public interface IProcessStreamManager {

	/**
	 * Closes the program's input: once it has read what was typed so far, the program reads the
	 * end of the input.
	 */
	void closeInput() throws IOException;
}
