// Stand-in for the org.topcased.modeler host (not served by any registry), written from the callers in 005/006.
package org.topcased.modeler.uml.activitydiagram.edit;

import org.topcased.modeler.di.model.Diagram;
import org.topcased.modeler.edit.DiagramEditPart;

public abstract class ActivityDiagramEditPart extends DiagramEditPart {
	public ActivityDiagramEditPart(Diagram model) {
		super(model);
	}
}
