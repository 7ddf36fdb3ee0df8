package kenya.eclipse.multieditor.util;

import org.eclipse.jface.text.rules.IWhitespaceDetector;

/**
 * This small helper class is needed to help the KenyaPartitionScanner
 * to detect white spaces.
 */
public class WhitespaceDetector implements IWhitespaceDetector {

    /**
     * Method detects White values
     * Any Character.isWhitespace(Character) value will be detected.
     * 
     * For more see the API documentation of IWhitespaceDetector.
     */
    public boolean isWhitespace(char character) {
      // This follows Java's definition: tabs, line breaks and Unicode separators count, but a
      // no-break space does not.
      return Character.isWhitespace(character);
    }

 }
