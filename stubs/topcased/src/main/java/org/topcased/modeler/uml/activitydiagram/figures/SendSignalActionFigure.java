// Stand-in for the org.topcased.modeler host (not served by any registry), written from the callers in 005/006.
package org.topcased.modeler.uml.activitydiagram.figures;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * A send signal action: a box with a pointed right side.
 */
public class SendSignalActionFigure extends ActionFigure {
	private PointList outline() {
		Rectangle r = getBounds().getCopy().shrink(1, 1);
		PointList points = new PointList();
		points.addPoint(r.x, r.y);
		points.addPoint(r.right() - r.height / 2, r.y);
		points.addPoint(r.right(), r.y + r.height / 2);
		points.addPoint(r.right() - r.height / 2, r.bottom());
		points.addPoint(r.x, r.bottom());
		return points;
	}

	protected void fillShape(Graphics graphics) {
		graphics.fillPolygon(outline());
	}

	protected void outlineShape(Graphics graphics) {
		graphics.drawPolygon(outline());
	}
}
