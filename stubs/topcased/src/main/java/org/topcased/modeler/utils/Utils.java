// Stand-in for the org.topcased.modeler host (not served by any registry), written from the callers in 005/006.
package org.topcased.modeler.utils;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;
import org.topcased.modeler.di.model.GraphElement;

public class Utils {
	/** The UML element a diagram element shows, or null. */
	public static EObject getElement(GraphElement element) {
		return element == null ? null : element.getSemanticModel();
	}

	/** A colour from its "red,green,blue" text. */
	public static Color getColor(String rgb) {
		String[] c = rgb.split(",");
		return new Color(Integer.parseInt(c[0].trim()), Integer.parseInt(c[1].trim()), Integer.parseInt(c[2].trim()));
	}

	public static Font getFont(FontData data) {
		return new Font(Display.getDefault(), data);
	}
}
