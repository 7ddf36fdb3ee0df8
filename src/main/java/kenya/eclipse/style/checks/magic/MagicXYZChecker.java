package kenya.eclipse.style.checks.magic;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kenya.eclipse.style.AutomatedNAVStyleWarningResolution;
import kenya.eclipse.style.StyleWarningResolution;
import kenya.eclipse.style.checkerimpl.AbstractStyleChecker;
import kenya.sourceCodeInformation.interfaces.ISourceCodeLocation;
import kenya.sourceCodeInformation.util.SourceCodeLocation;

import minijava.node.Token;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * <p>Performs a search for "magic numbers/matrices/strings" -- literal numbers which appear more than
 * once in a piece of code. This could be a sign that we should declare a global variable
 * to stop this kind of repetition from happening.
 * </p>
 */
public abstract class MagicXYZChecker extends AbstractStyleChecker
{
  
    /**
     * Step 2 is where we count the number of times a certain value
     * appears.
     */ 
    protected HashMap step2( List bigList )
    {
        // try hashing values/positions
        HashMap listOfPositions = new HashMap();
        // empties out large list
        while( !bigList.isEmpty() )
        {
          // Taking from the front drains the caller's list, so it is empty when this returns.
          Token t = (Token) bigList.remove( 0 );
          // The grouping key is the literal source text, so 10 and 10.0 are treated as different
          // values.
          String text = t.getText();
          
          if( !listOfPositions.containsKey(text) )
          {
            // Locations are added in the order the tokens arrive from the list.
            listOfPositions.put(text, new ArrayList(1) );
          }
          ArrayList al = (ArrayList) listOfPositions.get(text);
          SourceCodeLocation loc = new SourceCodeLocation(t.getLine(), t.getPos(), text.length());
          al.add(loc);
        } 
        return listOfPositions;
    }
    
    /**
     * Step 3: remove elements from the hashmap that appear only once
     */
    protected Map step3 (Map map)
    {
      Iterator it = map.entrySet().iterator();
      while( it.hasNext() )
      {
        Map.Entry elem = (Map.Entry)it.next();
        List l = (List)elem.getValue();
        // A value needs at least two locations to stay. A value seen once is dropped, and a value
        // seen three times keeps all three locations.
        if( l.size() < 2 )
        {
          // Removing through the iterator is what allows entries to be dropped during iteration
          // without a ConcurrentModificationException.
          it.remove();
        }
      }      
        // The map passed in is changed in place and then returned.
        return map;
    }

    /**
     * Step 4: Creates the warning markers
     * 
     * @param file  File where issues encountered
     * @param listOfPositions  map from a matrix or number to a list of 
     *                         its offending positions
     */
    protected void step4(final IFile file, final Map listOfPositions, final String MESSAGE)
    {
        // generates markers for each repeated value
        IWorkspaceRunnable runnable = new IWorkspaceRunnable() {

            public void run(IProgressMonitor monitor) throws CoreException {
                Iterator it = listOfPositions.entrySet().iterator();
                // run through map of matrices/numbers and their positions in code
                while (it.hasNext()) {
                    Map.Entry elem = (Map.Entry)it.next();
                    String s = (String)elem.getKey();
                    List l = (List)elem.getValue();
                    String msg = MessageFormat.format(MESSAGE, new String[]{s});
                    // run through positions of current mat/num
                    Iterator iter = l.iterator();
                    while (iter.hasNext()) {
                        ISourceCodeLocation loc = (ISourceCodeLocation)iter.next();
                        // One marker is made per occurrence, so a value at three positions
                        // produces three markers with the same message.
                        IMarker m = createKenyaStyleMarker(file, loc, msg);
                        createResolution(m);
                    }
                }
            }
        };
        runMarkerUpdate(runnable);
    }
    
    protected void createResolution( IMarker marker )
    {
      StyleWarningResolution res = new AutomatedNAVStyleWarningResolution( marker )
      {
        public String getDescription()
        {
          String descr = 
            "<p><b>Explanation:</b></p>" +
            "<p>Using a literal expression multiple times means that it has some 'magic' purpose.</p>" +
            "<p>Usually such an expression is a constant value, which does not change frequently, but " +
            "if you ever do want to change the value, it can become very tedious, depending on how " +
            "often it was used.</p>" +
            "<p>You should try to reuse your code by declaring global constants using the <b>const</b> keyword. " +
            "This makes your code much more readable and easier to understand.</p>" +
            "<p><b>Note:</b> the numbers -1, 0, 1 and 2 are usually allowed to appear frequently.</p>";
          return descr;
        }
      };
      // The map is created on first use. Each marker maps to a one-element array, and a later put
      // for the same marker replaces it.
      if( fResolutionMap == null ) fResolutionMap = new HashMap();
      fResolutionMap.put( marker, new StyleWarningResolution [] { res } );
    }
}
