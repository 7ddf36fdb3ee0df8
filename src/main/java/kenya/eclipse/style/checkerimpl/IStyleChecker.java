package kenya.eclipse.style.checkerimpl;

import java.util.Map;

import mediator.ICheckedCode;

import org.eclipse.core.resources.IFile;

/**
 * A single style check. It reports what it finds as markers on the given file, and the resolution
 * map supplies fixes for them.
 */
public interface IStyleChecker {

    /**
     * Name of the integer attribute that is stored on marker to
     * define offset where the style fix is to be applied. The offset must be
     * defined relative to the occurring line.
     * Value: <b>__fix_offset</b>
     */
    public static final String FIX_OFFSET = "__fix_offset"; //$NON-NLS-1$

    /**
     * Get the descriptor for this style checker.
     * 
     * @return Descriptor describing the style checker.
     */
    public IStyleCheckerDescriptor getDescriptor();

    /**
     * Set the descriptor for this style checker. The descriptor holds general
     * information of the style checker (as ID or name).
     * 
     * @param descriptor
     *            <code>IStyleCheckerDescriptor</code> for this style checker.
     * @see IStyleCheckerDescriptor
     */
    public void setDescriptor(IStyleCheckerDescriptor descriptor);


    /**
     * Configure the style checker with the given attributes.
     * 
     * @param customAttributes
     *            configuration attributes
     */
    public void configure(Map customAttributes);

    /**
     * Perform the check on the given code. Found errors are to be marked
     * using the standard Eclipse marker mechanism, the given file is to be
     * used as resource for that.
     * 
     * @param code
     *            Code to be checked
     * @param file
     *            File to mark for errors
     */
    public abstract void performCheck(ICheckedCode code, IFile file);


    /**
     * Get the map that provides marker resolutions for found problems.
     * 
     * @return <code>Map</code> instance providing marker resolutions.
     */
    public Map getMarkerResolutionMap();

}
