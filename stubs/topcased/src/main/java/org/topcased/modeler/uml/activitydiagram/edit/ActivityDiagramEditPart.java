// Stand-in for the org.topcased.modeler host (not served by any registry), written from the callers in 005/006.
package org.topcased.modeler.uml.activitydiagram.edit;

import org.eclipse.draw2d.IFigure;
import org.topcased.modeler.di.model.Diagram;
import org.topcased.modeler.edit.DiagramEditPart;
import org.topcased.modeler.uml.activitydiagram.figures.ActivityDiagramFigure;

public class ActivityDiagramEditPart extends DiagramEditPart {
	public ActivityDiagramEditPart(Diagram model) {
		super(model);
	}

	protected IFigure createBodyFigure() {
		return new ActivityDiagramFigure();
	}
}
