// Stand-in for the org.topcased.modeler host (not served by any registry), written from the callers in 005/006.
package org.topcased.modeler.uml.sequencediagram.edit;

import org.eclipse.draw2d.IFigure;
import org.topcased.modeler.di.model.Diagram;
import org.topcased.modeler.edit.DiagramEditPart;
import org.topcased.modeler.uml.sequencediagram.figures.SequenceDiagramFigure;
import org.topcased.modeler.uml.sequencediagram.policies.MessageEdgeCreationEditPolicy;

public class SequenceDiagramEditPart extends DiagramEditPart {
	public SequenceDiagramEditPart(Diagram model) {
		super(model);
	}

	protected IFigure createBodyFigure() {
		return new SequenceDiagramFigure();
	}

	protected void createEditPolicies() {
		super.createEditPolicies();
		installEditPolicy("Message EditPolicy", new MessageEdgeCreationEditPolicy());
	}
}
