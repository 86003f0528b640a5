/*
 * Finishes creating a message edge in a sequence diagram. If the start command passes the check
 * and the target node accepts the source for this edge, the base creation command is filled in
 * with its target, source-target data, target edit part and a target position aligned to the
 * source. That command is then wrapped in a command that also creates events.
 */
package cn.edu.nju.seg.jasmine.sequencediagram.policies;

import cn.edu.nju.seg.jasmine.sequencediagram.commands.MessageEdgeAndEventCreationCommand;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.CreateConnectionRequest;
import org.eclipse.uml2.uml.Message;
import org.topcased.modeler.di.model.GraphEdge;
import org.topcased.modeler.di.model.GraphNode;
import org.topcased.modeler.edit.BaseEditPart;
import org.topcased.modeler.uml.sequencediagram.commands.MessageEdgeCreationCommand;
import org.topcased.modeler.uml.sequencediagram.util.SequenceUtils;
import org.topcased.modeler.utils.Utils;

public class MessageEdgeCreationEditPolicy extends org.topcased.modeler.uml.sequencediagram.policies.MessageEdgeCreationEditPolicy {
	/**
	 * Gets the command to complete the connection creation.
	 * 
	 * @param request
	 *            the Request
	 * @return the command
	 */
	protected Command getConnectionCompleteCommand(
			CreateConnectionRequest request) {
		BaseEditPart target;
		BaseEditPart source;
		Command command = null;
		if (checkCommand(request.getStartCommand())) {
			GraphNode grSource = (GraphNode) request.getSourceEditPart().getModel();
			GraphNode grTarget = (GraphNode) getHost().getModel();
			GraphEdge message = (GraphEdge) request.getNewObject();
			// Null is returned when either node is missing or the target is rejected for this
			// source, so the connection cannot be completed.
			if (grTarget != null
					&& grSource != null
					&& checkTargetForSource(grSource, grTarget, message)) {
				command = request.getStartCommand();
				if (command != null) {
					((MessageEdgeCreationCommand) command).setTarget(grTarget);
					// Creates and sets source target data to the command
					((MessageEdgeCreationCommand) command)
							.setSourceTargetData(getSourceTargetData(message));
					// Get target EditPart to get its Position
					target = (BaseEditPart) request.getTargetEditPart();
					source = (BaseEditPart) request.getSourceEditPart();
					((MessageEdgeCreationCommand) command)
							.setTargetEditPart(target);
					// The location is copied before translating so that the request's own point
					// stays in absolute coordinates for the wrapping command below.
					Point pos = request.getLocation().getCopy();
					target.getFigure().translateToRelative(pos);
					
					// 求得source位置
					Point oppositePos = ((MessageEdgeCreationCommand) command).getSourcePos();
					// 将target的位置与source的位置对齐
					SequenceUtils.alignPosAnchor(pos, oppositePos);
					
					((MessageEdgeCreationCommand) command).setTargetPos(pos);
					Message element = (Message) Utils.getElement(message);
					
					// The wrapper gets the untranslated request location and the configured
					// creation command, and it replaces that command as the result.
					command = new MessageEdgeAndEventCreationCommand(getHost().getViewer(),
							request.getLocation().getCopy(),
							(MessageEdgeCreationCommand) command);
				}
			}
		}
		return command;
	}
}
