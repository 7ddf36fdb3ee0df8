package kenya.eclipse.multieditor.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import kenya.eclipse.KenyaPlugin;

import mediator.IJavaCode;
import mediator.subscription.IJavaCodeReceiver;

import org.eclipse.core.resources.IStorage;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * This class provides an mechanism for the Eclipse specific translation
 * and the display of the translated Kenya code in the Eclipse Java Editor.
 */
public class GeneratedJava implements IStorage, IJavaCodeReceiver {

   /** the translated Java code, null if the Kenya code could not be translated */
   private IJavaCode code= null;
   /** true in case a new code is set for translation */
   private boolean change = false;
   /** name of the Java class this code represents in the Eclipse UI */ 
   private String name = null;
   
   /**
    * This is the constructor which demands a name for the associated virtual class
    * object.
    * @param classname
    */
   public GeneratedJava(String classname) {
   	  // This name is also the key passed to IJavaCode.getCode when the text is read.
   	  name = classname;
   }
   
   /**
    * This method returns a InputStream to the actual generated Java code.
    */
   public InputStream getContents() throws CoreException {
   	  // Reading the contents clears the change flag. hasChanged stays false until setJavaCode
   	  // accepts a code with different text.
   	  change = false;
      return new ByteArrayInputStream(getStringContents(code).getBytes());
   }

   /**
    * This method returns the Java code as a String class instances.
    */
   public String getContentsAsString() throws CoreException {
   	  String s = getStringContents(code);
   	  change = false;
   	  return s;
   }
   
   /**
    * This method readsOut the entire Java code and returns it as a String instance.
    * @param code the Java code object in case any is available. 
    * @return All Java code as string
    * @throws CoreException
    */
   protected String getStringContents( IJavaCode code ) throws CoreException {
      // When there is no code, a fixed error message is returned instead of throwing.
      if(code != null) {
         String contents= "";
         Reader content= code.getCode(name);
         try{
            char c= (char)content.read();
            while(Character.isDefined(c) ) {
               contents= contents + c;
               c= (char)content.read();
            };
         } catch(IOException ioe) {
            throw new CoreException(
            new Status(IStatus.ERROR, KenyaPlugin.getPluginId(),
            IStatus.ERROR, ioe.getMessage(), ioe));
         }
         return contents;
      }
      else return "Kenya code contains errors, can not translate to Java.";
   }
   
   /**
    * This method returns a IPath to the file. In case of generated Java code, 
    * no IPath is needed.
    */
   public IPath getFullPath() {
   	  return null;
   }

   /**
    * This method returns the name of the virtual file in which the Java Code lives.
    */
   public String getName() {
   	  return name;
   }

   /** true: generated java files are never writeable */
   public boolean isReadOnly() {
      return true;
   }
   
   /** This method sets the IJavaCode to this IJavaCodeReceiver instance. */
   public void setJavaCode(IJavaCode code) {
      // The code is replaced when none is held yet or when its text differs. Identical text keeps
      // the old object and leaves the change flag as it was.
      if((this.code != null && !codeIsEquivalent(this.code, code)) || this.code == null) {
         this.code= code;
   	     change = true;
      }
   }
   
   /** This method compares two IJavaCode object and returns true if they are equal. */
   private boolean codeIsEquivalent(IJavaCode code0, IJavaCode code1) {
      try {
         return getStringContents( code0 ).equals( getStringContents( code1 ) );
      } catch(CoreException ce ) {
         // A read failure counts as different, so the new code is taken.
         return false;
      }
   }

   /**Returns true, if new IJavaCode is set in this instance*/
   public boolean hasChanged() {
   	  return change;
   }
   
   /** returns this instance if an instance of the given class is ordered */
   public Object getAdapter(Class adapter) {
      // True when this instance is of the requested class, e.g. GeneratedJava or IStorage.
      if (adapter.isInstance(this))
         return this;
      else
         return null;
   }


}
