// Stand-in for the org.topcased.modeler host (not served by any registry), written from the callers in 005/006.
package org.topcased.modeler.uml.sequencediagram.commands;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.commands.Command;
import org.eclipse.uml2.uml.Interaction;
import org.eclipse.uml2.uml.Lifeline;
import org.eclipse.uml2.uml.Message;
import org.eclipse.uml2.uml.MessageOccurrenceSpecification;
import org.eclipse.uml2.uml.UMLFactory;
import org.topcased.modeler.di.model.GraphNode;
import org.topcased.modeler.edit.BaseEditPart;
import org.topcased.modeler.uml.sequencediagram.util.SequenceUtils;
import org.topcased.modeler.utils.SourceTargetData;
import org.topcased.modeler.utils.Utils;

/**
 * Adds a message to the interaction of its source lifeline, with a send and a receive occurrence
 * covering the two lifelines, and its edge to the diagram.
 */
public class MessageEdgeCreationCommand extends Command {

	private GraphNode source;

	private GraphNode target;

	private Point sourcePos;

	private Point targetPos;

	private BaseEditPart sourceEditPart;

	private BaseEditPart targetEditPart;

	private SourceTargetData sourceTargetData;

	private Interaction interaction;

	private Lifeline from;

	private Lifeline to;

	private MessageOccurrenceSpecification sendEnd;

	private MessageOccurrenceSpecification receiveEnd;

	public MessageEdgeCreationCommand(GraphNode source, Point sourcePos, BaseEditPart sourceEditPart) {
		this.source = source;
		this.sourcePos = sourcePos;
		this.sourceEditPart = sourceEditPart;
	}

	public void setTarget(GraphNode target) {
		this.target = target;
	}

	public void setSourceTargetData(SourceTargetData data) {
		sourceTargetData = data;
	}

	public void setTargetEditPart(BaseEditPart part) {
		targetEditPart = part;
	}

	public BaseEditPart getSourceEditPart() {
		return sourceEditPart;
	}

	public BaseEditPart getTargetEditPart() {
		return targetEditPart;
	}

	public Point getSourcePos() {
		return sourcePos;
	}

	public Point getTargetPos() {
		return targetPos;
	}

	public void setTargetPos(Point pos) {
		targetPos = pos;
	}

	public Message getMessage() {
		return sourceTargetData == null ? null : (Message) Utils.getElement(sourceTargetData.getEdge());
	}

	public boolean canExecute() {
		return target != null && getMessage() != null && SequenceUtils.getLifeline(source) != null
				&& SequenceUtils.getLifeline(target) != null;
	}

	public void execute() {
		Message message = getMessage();
		from = SequenceUtils.getLifeline(source);
		to = SequenceUtils.getLifeline(target);
		interaction = from.getInteraction();
		message.setName("Message" + (interaction.getMessages().size() + 1));
		sendEnd = UMLFactory.eINSTANCE.createMessageOccurrenceSpecification();
		sendEnd.setName(message.getName() + "Send");
		sendEnd.setMessage(message);
		message.setSendEvent(sendEnd);
		receiveEnd = UMLFactory.eINSTANCE.createMessageOccurrenceSpecification();
		receiveEnd.setName(message.getName() + "Receive");
		receiveEnd.setMessage(message);
		message.setReceiveEvent(receiveEnd);
		sourceTargetData.getEdge().setPosition(sourcePos);
		redo();
	}

	public void redo() {
		interaction.getMessages().add(getMessage());
		interaction.getFragments().add(sendEnd);
		sendEnd.getCovereds().add(from);
		interaction.getFragments().add(receiveEnd);
		receiveEnd.getCovereds().add(to);
		source.getDiagram().add(sourceTargetData.getEdge());
	}

	public void undo() {
		source.getDiagram().remove(sourceTargetData.getEdge());
		receiveEnd.getCovereds().clear();
		interaction.getFragments().remove(receiveEnd);
		sendEnd.getCovereds().clear();
		interaction.getFragments().remove(sendEnd);
		interaction.getMessages().remove(getMessage());
	}
}
