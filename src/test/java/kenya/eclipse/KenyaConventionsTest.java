/*
 * Checks the severity KenyaConventions gives to type names: a capitalised name is OK, a lower-case
 * first letter gets a warning, and a keyword is an error.
 */
package kenya.eclipse;

import static org.junit.Assert.assertEquals;

import org.eclipse.core.runtime.IStatus;
import org.junit.Test;

public class KenyaConventionsTest {

	@Test
	public void validatesTypeNames() {
		assertEquals(IStatus.OK, KenyaConventions.validateKenyaTypeName("Hello").getSeverity());
		assertEquals(IStatus.WARNING, KenyaConventions.validateKenyaTypeName("hello").getSeverity());
		assertEquals(IStatus.ERROR, KenyaConventions.validateKenyaTypeName("while").getSeverity());
	}
}
