package kenya.eclipse.multieditor.util;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

/**
 * The colours of the parts of Kenya code.
 */
public class DefaultSyntaxColorProvider {

	public static final RGB MULTI_LINE_COMMENT = new RGB(63, 127, 95);

	public static final RGB SINGLE_LINE_COMMENT = new RGB(63, 127, 95);

	public static final RGB KEYWORD = new RGB(127, 0, 85);

	public static final RGB TYPE = new RGB(0, 0, 192);

	public static final RGB CONSTANT = new RGB(127, 0, 85);

	public static final RGB STRING = new RGB(42, 0, 255);

	public static final RGB DEFAULT = new RGB(0, 0, 0);

	private final KenyaColourManager fColourManager;

	/**
	 * @param manager
	 *            the manager that owns the colours
	 */
	public DefaultSyntaxColorProvider(KenyaColourManager manager) {
		fColourManager = manager;
	}

	/**
	 * @param rgb
	 *            one of the constants of this class
	 * @return its colour
	 */
	public Color getColor(RGB rgb) {
		return fColourManager.getColor(rgb);
	}
}
