package kenya.eclipse;

import kenya.eclipse.debug.KenyaRunner;
import kenya.eclipse.multieditor.util.DefaultSyntaxColorProvider;
import kenya.eclipse.multieditor.util.KenyaCodeScanner;
import kenya.eclipse.multieditor.util.KenyaColourManager;

import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.text.rules.ITokenScanner;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The plug-in: gives access to the shared colours, the Kenya code scanner, the runner of Kenya
 * programs and the workbench, and logs errors. Its preference "tabWidth" is the editor's tab
 * width.
 */
public class KenyaPlugin extends AbstractUIPlugin {

	/** The shared instance, set while the plug-in is active. */
	private static KenyaPlugin fPlugin;

	/** Created on first use, disposed when the plug-in stops. */
	private KenyaColourManager fColourManager;

	private DefaultSyntaxColorProvider fSyntaxColorProvider;

	private KenyaCodeScanner fCodeScanner;

	private KenyaRunner fRunner;

	public void start(BundleContext context) throws Exception {
		super.start(context);
		fPlugin = this;
	}

	public void stop(BundleContext context) throws Exception {
		if (fColourManager != null) {
			fColourManager.dispose();
		}
		fPlugin = null;
		super.stop(context);
	}

	/**
	 * @return the shared instance
	 */
	public static KenyaPlugin getDefault() {
		return fPlugin;
	}

	/**
	 * @return the id of the plug-in, "kenya.eclipse"
	 */
	public static String getPluginId() {
		return KenyaConstants.K_PLUGIN_ID;
	}

	/**
	 * Logs an error.
	 */
	public static void log(Throwable e) {
		log(e.getMessage(), e);
	}

	/**
	 * Logs an error with a message.
	 */
	public static void log(String message, Throwable e) {
		getDefault().getLog().log(new Status(IStatus.ERROR, getPluginId(), IStatus.ERROR, message, e));
	}

	/**
	 * @return the shell of the active workbench window, or null
	 */
	public static Shell getActiveWorkbenchShell() {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		return window == null ? null : window.getShell();
	}

	/**
	 * @return the page of the active workbench window, or null
	 */
	public static IWorkbenchPage getActivePage() {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		return window == null ? null : window.getActivePage();
	}

	public static IWorkspace getWorkspace() {
		return ResourcesPlugin.getWorkspace();
	}

	/**
	 * @return the colours shared by the Kenya editors
	 */
	public KenyaColourManager getKenyaColourManager() {
		if (fColourManager == null) {
			fColourManager = new KenyaColourManager();
		}
		return fColourManager;
	}

	/**
	 * @return the colours of the parts of Kenya code
	 */
	public DefaultSyntaxColorProvider getSyntaxColorProvider() {
		if (fSyntaxColorProvider == null) {
			fSyntaxColorProvider = new DefaultSyntaxColorProvider(getKenyaColourManager());
		}
		return fSyntaxColorProvider;
	}

	/**
	 * @return the scanner colouring Kenya code outside block comments
	 */
	public ITokenScanner getKenyaCodeScanner() {
		if (fCodeScanner == null) {
			fCodeScanner = new KenyaCodeScanner(getSyntaxColorProvider());
		}
		return fCodeScanner;
	}

	/**
	 * @return the runner of Kenya programs
	 */
	public KenyaRunner getKenyaRunner() {
		if (fRunner == null) {
			fRunner = new KenyaRunner();
		}
		return fRunner;
	}
}
