// Stand-in for the org.topcased.modeler host (not served by any registry), written from the callers in 005/006.
package org.topcased.modeler.edit;

import org.eclipse.draw2d.IFigure;
import org.topcased.modeler.di.model.Diagram;

/**
 * Edit part of a whole diagram; its figure is the diagram body.
 */
public abstract class DiagramEditPart extends BaseEditPart {

	public DiagramEditPart(Diagram model) {
		super(model);
	}

	protected IFigure createFigure() {
		return createBodyFigure();
	}

	protected abstract IFigure createBodyFigure();
}
