// Stand-in for the org.topcased.modeler host (not served by any registry), written from the callers in 005/006.
package org.topcased.modeler.figures;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.XYLayout;

/**
 * The body of a diagram: its nodes placed freely, with the diagram kind written at the top left.
 */
public abstract class DiagramFigure extends Figure {

	public DiagramFigure() {
		setLayoutManager(new XYLayout());
	}

	/** the diagram kind, e.g. "new sequence " */
	protected abstract String getPrefixText();

	protected void paintFigure(Graphics graphics) {
		super.paintFigure(graphics);
		graphics.drawText(getPrefixText() + "diagram", getBounds().x + 4, getBounds().y + 2);
	}
}
