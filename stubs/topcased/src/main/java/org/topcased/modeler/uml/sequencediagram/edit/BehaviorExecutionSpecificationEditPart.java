// Stand-in for the org.topcased.modeler host (not served by any registry), written from the callers in 005/006.
package org.topcased.modeler.uml.sequencediagram.edit;

import org.topcased.modeler.di.model.GraphNode;
import org.topcased.modeler.edit.EMFGraphNodeEditPart;
import org.topcased.modeler.uml.sequencediagram.policies.MessageEdgeCreationEditPolicy;

/**
 * Messages start and end on this part.
 */
public class BehaviorExecutionSpecificationEditPart extends EMFGraphNodeEditPart {
	public BehaviorExecutionSpecificationEditPart(GraphNode obj) {
		super(obj);
	}

	protected void createEditPolicies() {
		super.createEditPolicies();
		installEditPolicy("Message EditPolicy", new MessageEdgeCreationEditPolicy());
	}
}
