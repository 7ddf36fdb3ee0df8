/*
 * Validates the name typed for the shadowed-constant rename, returning an error message, or null
 * when the name is accepted.
 */
package kenya.eclipse.style.checks.scope;

import kenya.eclipse.KenyaConventions;

import org.eclipse.jface.dialogs.IInputValidator;

/**
 * Checks a new variable name. Reserved words are refused first, then empty input, and anything
 * else must be a Java identifier.
 */
class Validator implements IInputValidator {

    public Validator() {}

    /**
     * @see IInputValidator#isValid(String)
     */
    public String isValid(String txt) {
        // Reserved words are tested first because they would otherwise pass the identifier checks
        // below.
        if (KenyaConventions.clashesWithReservedWord(txt)) {
            return "Cannot give the same name as a reserved keyword.";
        } else if (txt.length() == 0) {
            return "Identifiers must start with an underscore or letter and cannot contain spaces or other special characters.";
        } else {
            char[] chars = txt.toCharArray();
            boolean valid = Character.isJavaIdentifierStart(chars[0]);
            // Each pass reports the previous character's result before testing the current one, so
            // "1a" fails at i = 1 and "a b" fails at i = 2; the check after the loop covers the
            // last character, e.g. a single "1".
            for (int i = 1; i < chars.length; i++) {
                if (!valid) {
                    return "Identifiers must start with an underscore or letter and cannot contain spaces or other special characters.";
                }
                valid = Character.isJavaIdentifierPart(chars[i]);
            }
            if (!valid) {
                return "Identifiers must start with an underscore or letter and cannot contain spaces or other special characters.";
            }

            // Under the IInputValidator contract, null means the input is accepted.
            return null; // otherwise valid
        }
    }

}
