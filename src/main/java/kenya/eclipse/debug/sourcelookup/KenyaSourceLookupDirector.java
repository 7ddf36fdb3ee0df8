/*
 * Supplies Eclipse source lookup with a director whose sole participant, a
 * KenyaSourceLookupParticipant, is added when the framework initializes participants.
 */
package kenya.eclipse.debug.sourcelookup;

import org.eclipse.debug.core.sourcelookup.AbstractSourceLookupDirector;
import org.eclipse.debug.core.sourcelookup.ISourceLookupParticipant;

public class KenyaSourceLookupDirector extends AbstractSourceLookupDirector
{
	public void initializeParticipants ()
	{
		this.addParticipants(new ISourceLookupParticipant []
		{
			new KenyaSourceLookupParticipant()
		});
	}
}
