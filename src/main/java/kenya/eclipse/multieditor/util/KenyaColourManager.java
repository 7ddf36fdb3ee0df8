package kenya.eclipse.multieditor.util;

import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.jface.text.source.ISharedTextColors;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

/**
 * The colours shared by the Kenya editors, one per RGB value, disposed with the plug-in.
 */
public class KenyaColourManager implements ISharedTextColors {

	/** RGB to Color */
	private final HashMap fColors = new HashMap();

	public Color getColor(RGB rgb) {
		Color color = (Color) fColors.get(rgb);
		if (color == null) {
			color = new Color(rgb);
			fColors.put(rgb, color);
		}
		return color;
	}

	public void dispose() {
		for (Iterator it = fColors.values().iterator(); it.hasNext();) {
			((Color) it.next()).dispose();
		}
		fColors.clear();
	}
}
