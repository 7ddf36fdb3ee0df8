/*
 * Describes a style checker by its instance, qualified ID, name and default enabled state.
 */
package kenya.eclipse.style.checkerimpl;

import org.eclipse.core.runtime.QualifiedName;

public interface IStyleCheckerDescriptor {

    public IStyleChecker getChecker();

    public QualifiedName getID();

    public boolean isDefaultEnabled();

    public String getName();

}
