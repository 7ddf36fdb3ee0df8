package kenya.eclipse.style.checks.magic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kenya.sourceCodeInformation.interfaces.IFunction;
import kenya.sourceCodeInformation.util.SourceCodeLocation;

import mediator.ICheckedCode;

import minijava.node.Node;
import minijava.node.Token;

import org.eclipse.core.resources.IFile;

/**
 * <p>Performs a search for "magic numbers" -- literal numbers which appear more than
 * once in a piece of code. This could be a sign that we should declare a global variable
 * to stop this kind of repetition from happening.
 * </p>
 */
public class MagicNumberChecker extends MagicXYZChecker
{
    
    private static final String MESSAGE =
        "The number {0} appears more than once. It would be beneficial to declare it as a constant.";
    
    /**
     * Entries are compared with the token text exactly, so spellings such as "1.0" or "02" are
     * still counted.
     */
    private static final List IGNORE_NUMBERS = new ArrayList();
    static
    {
      IGNORE_NUMBERS.add( "1" );
      IGNORE_NUMBERS.add( "0" );
      IGNORE_NUMBERS.add( "-1" );
      IGNORE_NUMBERS.add( "2" );
    }
    
    public void configure( Map customAttributes )
    {
      // nothing to configure
    }
    
    public void performCheck( ICheckedCode code, IFile file )
    {
      IFunction [] functions = code.getFunctions();
      // searches each function in turn for numbers and compiles data about each one
      List bigList = new ArrayList();
      for( int i = 0; i < functions.length; i++ )  // algorithmically inefficient, but it shouldn't be uncommonly large
      {
          IFunction fun = functions [ i ];
          // clones it to reset all the numbers
          Node n = (Node) fun.getDeclarationNode().getBlock().clone();
          // Tokens from all functions are pooled, so a value used once in each of two functions
          // counts as repeated.
          bigList.addAll( NumberSearch.getNumbers( n ) );
      }
      // performs the search and displays the results
      step4( file, step3( step2( bigList ) ), MESSAGE );
    }
    
    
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
          Token t = (Token) bigList.remove( 0 );
          String text = t.getText();
          // it is common to perform operations based on 0, -1, 1 or 2,
          // so these are not reported
          if( IGNORE_NUMBERS.contains( text ) ) continue;
          if( !listOfPositions.containsKey( text ) )
          {
            listOfPositions.put( text, new ArrayList( 1 ) );
          }
          ArrayList al = (ArrayList) listOfPositions.get( text );
          // The location length is the literal's text length. For example, "3.14" gives a span of
          // 4.
          SourceCodeLocation loc = new SourceCodeLocation( t.getLine(), t.getPos(), text.length() );
          al.add( loc );
        }
        return listOfPositions;
    }
}
