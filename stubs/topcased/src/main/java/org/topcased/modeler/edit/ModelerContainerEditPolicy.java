// Stand-in for the org.topcased.modeler host (not served by any registry), written from the callers in 005/006.
package org.topcased.modeler.edit;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.ContainerEditPolicy;
import org.eclipse.gef.requests.CreateRequest;
import org.topcased.modeler.commands.CreateGraphNodeCommand;
import org.topcased.modeler.di.model.GraphNode;

/**
 * Answers a create request with the command that adds the new node (and its UML element) to the host.
 */
public class ModelerContainerEditPolicy extends ContainerEditPolicy {

	protected Command getCreateCommand(CreateRequest request) {
		Object child = request.getNewObject();
		if (!(child instanceof GraphNode)) {
			return null;
		}
		Point location = request.getLocation() == null ? new Point() : request.getLocation().getCopy();
		return new CreateGraphNodeCommand(getHost(), (GraphNode) child, location);
	}
}
