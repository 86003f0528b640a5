// Stand-in for the org.topcased.modeler host (not served by any registry), written from the callers in 005/006.
package org.topcased.modeler.uml.activitydiagram.figures;

import org.eclipse.draw2d.RoundedRectangle;
import org.eclipse.draw2d.geometry.Dimension;

/**
 * An action: a rounded rectangle.
 */
public class ActionFigure extends RoundedRectangle {
	public ActionFigure() {
		setCornerDimensions(new Dimension(16, 16));
	}
}
