// Stand-in for the org.topcased.modeler host (not served by any registry), written from the callers in 005/006.
package org.topcased.modeler.uml.sequencediagram.policies;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.GraphicalNodeEditPolicy;
import org.eclipse.gef.requests.CreateConnectionRequest;
import org.eclipse.gef.requests.ReconnectRequest;
import org.eclipse.uml2.uml.Message;
import org.topcased.modeler.di.model.GraphEdge;
import org.topcased.modeler.di.model.GraphNode;
import org.topcased.modeler.edit.BaseEditPart;
import org.topcased.modeler.uml.sequencediagram.commands.MessageEdgeCreationCommand;
import org.topcased.modeler.uml.sequencediagram.util.SequenceUtils;
import org.topcased.modeler.utils.SourceTargetData;
import org.topcased.modeler.utils.Utils;

/**
 * Creates a message between two lifelines: the start request gives the command its source, the
 * end request its target.
 */
public class MessageEdgeCreationEditPolicy extends GraphicalNodeEditPolicy {

	protected Command getConnectionCreateCommand(CreateConnectionRequest request) {
		GraphNode source = (GraphNode) getHost().getModel();
		if (!(request.getNewObject() instanceof GraphEdge)
				|| !(Utils.getElement((GraphEdge) request.getNewObject()) instanceof Message)
				|| SequenceUtils.getLifeline(source) == null) {
			return null;
		}
		Point pos = request.getLocation().getCopy();
		((BaseEditPart) getHost()).getFigure().translateToRelative(pos);
		MessageEdgeCreationCommand command = new MessageEdgeCreationCommand(source, pos, (BaseEditPart) getHost());
		request.setStartCommand(command);
		return command;
	}

	protected Command getConnectionCompleteCommand(CreateConnectionRequest request) {
		if (!checkCommand(request.getStartCommand())) {
			return null;
		}
		GraphNode source = (GraphNode) request.getSourceEditPart().getModel();
		GraphNode target = (GraphNode) getHost().getModel();
		GraphEdge edge = (GraphEdge) request.getNewObject();
		if (!checkTargetForSource(source, target, edge)) {
			return null;
		}
		MessageEdgeCreationCommand command = (MessageEdgeCreationCommand) request.getStartCommand();
		command.setTarget(target);
		command.setSourceTargetData(getSourceTargetData(edge));
		command.setTargetEditPart((BaseEditPart) getHost());
		Point pos = request.getLocation().getCopy();
		((BaseEditPart) getHost()).getFigure().translateToRelative(pos);
		SequenceUtils.alignPosAnchor(pos, command.getSourcePos());
		command.setTargetPos(pos);
		return command;
	}

	protected Command getReconnectSourceCommand(ReconnectRequest request) {
		return null;
	}

	protected Command getReconnectTargetCommand(ReconnectRequest request) {
		return null;
	}

	protected boolean checkCommand(Command command) {
		return command instanceof MessageEdgeCreationCommand;
	}

	/** A message joins two lifelines (or execution specifications on them). */
	protected boolean checkTargetForSource(GraphNode source, GraphNode target, GraphEdge edge) {
		return SequenceUtils.getLifeline(source) != null && SequenceUtils.getLifeline(target) != null
				&& Utils.getElement(edge) instanceof Message;
	}

	protected SourceTargetData getSourceTargetData(GraphEdge edge) {
		return new SourceTargetData(edge);
	}
}
