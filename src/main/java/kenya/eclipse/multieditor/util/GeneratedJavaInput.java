package kenya.eclipse.multieditor.util;

import org.eclipse.core.resources.IStorage;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.IStorageEditorInput;

/**
 * The editor input of the Generated Java page: the Java translation
 * held by a GeneratedJava instance. It exists only while its editor is open.
 */
public class GeneratedJavaInput implements IStorageEditorInput {

	/** the generated Java code shown through this input */
	private GeneratedJava fGeneratedJava;

	public GeneratedJavaInput(GeneratedJava generatedJava) {
		fGeneratedJava = generatedJava;
	}

	public IStorage getStorage() {
		return fGeneratedJava;
	}

	/** false: the generated code is never saved, so it is not offered in the recent files */
	public boolean exists() {
		return false;
	}

	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	/** the name of the Java file the code would be saved in */
	public String getName() {
		return fGeneratedJava.getName() + ".java";
	}

	/** null: the input cannot be restored after a restart */
	public IPersistableElement getPersistable() {
		return null;
	}

	public String getToolTipText() {
		return getName();
	}

	/** answers GeneratedJava with the generated code, otherwise null */
	public Object getAdapter(Class adapter) {
		return fGeneratedJava.getAdapter(adapter);
	}
}
