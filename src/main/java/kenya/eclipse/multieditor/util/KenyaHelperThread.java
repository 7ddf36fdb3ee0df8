package kenya.eclipse.multieditor.util;

import kenya.eclipse.KenyaPlugin;

import mediator.subscription.MediationService;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocumentListener;
import org.eclipse.swt.SWTException;

/**
 * @see Job
 * @see IDocumentListener
 * This KenyaHelperThread class is part of the logic, implemented to
 * perform parse checks on a IDocument in an separate Thread each time
 * a reasonable time has passed by without any userinput.
 */
public class KenyaHelperThread extends Job {
	/** as long as this value is true, the parsee is disabled */
   private boolean stop = false;
   /** this variable is refreshed with every keypressed on the IDocument */ 
   private long lastKeyEvent = 0;
   /** set by each edit, under this job's lock, until the update that covers it is requested */
   private boolean changed = false;
   /** this period is used to check weither a reasonable time has passed by */ 
   private long sleepPeriod = 500;
   /**
    * Quiet time in ms after the last edit. Checks happen on each change and every sleepPeriod, so
    * an update fires between 1000 and 1500 ms after typing stops.
    */
   private long timeout = 1000;
   /** every document change event will be caught by this DocumentChangeListener instance */
   private DocumentChangeListener documentListener;
   private final String subID; 
   
   /**
    * This constructor needs an mediator.subscription.ISubscription ID to
    * differentiate the corresponding ISubscriber instances and trigger
    * subscription updates.
    */
   public KenyaHelperThread(String name, String subID) {  
      super(name);
      this.subID = subID;
      // A system job, so it is hidden from the progress views.
      setSystem(true);
   }
   
   /**
    * This method returns a DocumentChangeListener instance for this KenyaHelperThread
    * instance
    */
   public IDocumentListener getDocumentListener() {
      if(documentListener == null)
         documentListener = new DocumentChangeListener();
      return documentListener;
   }
   
   /**
    * DocumentChangeListener is a IDocumentListener implementation
    * It refreshes the lastKeyEvent field to avoid running the parser
    * each time a key is pressed or released
    */
   class DocumentChangeListener implements IDocumentListener {
      public void documentAboutToBeChanged(DocumentEvent arg0) {}
      public void documentChanged(DocumentEvent arg0) {
         // The timestamp is set before waking the loop, so the loop measures the quiet time from
         // this edit.
         lastKeyEvent = System.currentTimeMillis();
         synchronized(KenyaHelperThread.this) {
            changed = true;
            KenyaHelperThread.this.notifyAll();
         }
      }
   }
   
   private void doRequestUpdate() {
		MediationService.getInstance().provideASyncSubscriptionUpdate( subID );
   }

   protected boolean itsTimeToParseKenya() {
	  if(System.currentTimeMillis() > lastKeyEvent+timeout)
	     return true;
   	 else
		 return false;
   }
   
   public void stoppit() {
      stop = true;
	   // stop is set first, so the loop exits whether it is woken as a sleeping job or from
	   // wait().
	   wakeUp();
	   synchronized ( this ) {
	  	  notifyAll();
	   }
   }
   
   public IStatus run(IProgressMonitor monitor) {
   	try {
   		while (!stop) {
   			synchronized (this) {
   				try {
   					// This blocks until the first edit or stoppit, so no update is requested
   					// without a change. An edit or stoppit that came before is not waited for.
   					if (!stop && !changed) wait();
   				} catch (InterruptedException e1) {}
   				// Each further edit restarts the wait until timeout ms have passed with no change.
   				while ( !stop && ! itsTimeToParseKenya() ) {
   					try
   					{
   						wait( sleepPeriod );
   					} catch ( InterruptedException e )
   					{}
   				}
   				changed = false;
   				if( !stop ) {
   					doRequestUpdate();
   				}
   			}
   		}
   	} catch ( SWTException e ) {
   		// SWT errors are logged. Either exception ends the job with OK status.
   		KenyaPlugin.log(e);
   	} catch ( NullPointerException npe ) {
   	}
			
    return Status.OK_STATUS;
	}
}
