// Stand-in for the org.topcased.modeler host (not served by any registry), written from the callers in 005/006.
package org.topcased.modeler.uml.sequencediagram.edit;

import org.topcased.modeler.di.model.Diagram;
import org.topcased.modeler.edit.DiagramEditPart;
import org.topcased.modeler.uml.sequencediagram.policies.MessageEdgeCreationEditPolicy;

public abstract class SequenceDiagramEditPart extends DiagramEditPart {
	public SequenceDiagramEditPart(Diagram model) {
		super(model);
	}

	protected void createEditPolicies() {
		super.createEditPolicies();
		installEditPolicy("Message EditPolicy", new MessageEdgeCreationEditPolicy());
	}
}
