// Stand-in for the org.topcased.modeler host (not served by any registry), written from the callers in 005/006.
package org.topcased.modeler.figures;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.XYLayout;

/**
 * The body of a diagram: its nodes placed freely, with the diagram kind written at the top left.
 */
public class DiagramFigure extends Figure {

	public DiagramFigure() {
		setLayoutManager(new XYLayout());
	}

	protected String getPrefixText() {
		return "";
	}

	public String getTitle() {
		return getPrefixText() + "diagram";
	}

	protected void paintFigure(Graphics graphics) {
		super.paintFigure(graphics);
		graphics.drawText(getTitle(), getBounds().x + 4, getBounds().y + 2);
	}
}
