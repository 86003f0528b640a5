/*
 * Wraps a message edge creation command so that each created message also gets two TimeObservation
 * nodes, one at its sending end and one at its receiving end. execute and redo first run the
 * message command, then build node creation commands from its source and target, run them, and
 * configure the new observations. undo reverses the three commands in the opposite order.
 */
package cn.edu.nju.seg.jasmine.sequencediagram.commands;

import cn.edu.nju.seg.jasmine.sequencediagram.util.EventConstants;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.uml2.uml.UMLPackage;
import org.eclipse.uml2.uml.internal.impl.TimeObservationImpl;
import org.topcased.modeler.commands.CreateGraphNodeCommand;
import org.topcased.modeler.editor.GraphElementCreationFactory;
import org.topcased.modeler.editor.ModelerGraphicalViewer;
import org.topcased.modeler.uml.sequencediagram.commands.MessageEdgeCreationCommand;

/**
 * Creates a message edge together with a send and a receive time observation.
 */
public class MessageEdgeAndEventCreationCommand extends Command {

    private MessageEdgeCreationCommand messageCommand;

    private CreateGraphNodeCommand sendEventCommand;

    private CreateGraphNodeCommand receiveEventCommand;

    private final EditPartViewer editViewer;

    private final Point location;

    public MessageEdgeAndEventCreationCommand(EditPartViewer viewer, Point loc,
            MessageEdgeCreationCommand messageCommand) {
        editViewer = viewer;
        location = loc;
        this.messageCommand = messageCommand;
    }

    @Override
    public void execute() {
        messageCommand.execute();
        // The node commands are rebuilt on every execute and redo, so undo always acts on the
        // commands that ran last.
        setupEventCommand();

        sendEventCommand.execute();
        receiveEventCommand.execute();
        configEvent();
    }

    @Override
    public void redo() {
        messageCommand.redo();
        setupEventCommand();
        sendEventCommand.redo();
        receiveEventCommand.redo();
        configEvent();
    }

    protected void setupEventCommand() {
        CreateRequest createSendEventRequest = new CreateRequest();
        createSendEventRequest.setLocation(messageCommand.getSourcePos());

        CreateRequest createReceiveEventRequest = new CreateRequest();
        messageCommand.getTargetPos();

        createReceiveEventRequest.setLocation(messageCommand.getTargetPos());

        // Each end gets its own factory, which creates a TimeObservation through the active
        // configuration's creation utilities. The viewer must be a ModelerGraphicalViewer, or the
        // cast throws ClassCastException.
        GraphElementCreationFactory sendEventFactory = new GraphElementCreationFactory(
                ((ModelerGraphicalViewer) editViewer).getModelerEditor()
                        .getActiveConfiguration().getCreationUtils(),
                UMLPackage.eINSTANCE.getTimeObservation());
        createSendEventRequest.setFactory(sendEventFactory);

        GraphElementCreationFactory receiveEventFactory = new GraphElementCreationFactory(
                ((ModelerGraphicalViewer) editViewer).getModelerEditor()
                        .getActiveConfiguration().getCreationUtils(),
                UMLPackage.eINSTANCE.getTimeObservation());
        createReceiveEventRequest.setFactory(receiveEventFactory);

        // the events are created in the grandparent of the message ends
        EditPart sendPart = messageCommand.getSourceEditPart().getParent()
                .getParent();
        EditPart receivePart = messageCommand.getTargetEditPart().getParent()
                .getParent();

        // These casts assume that the grandparent edit parts answer the request with a
        // CreateGraphNodeCommand.
        sendEventCommand = (CreateGraphNodeCommand) sendPart
                .getCommand(createSendEventRequest);
        receiveEventCommand = (CreateGraphNodeCommand) receivePart
                .getCommand(createReceiveEventRequest);
    }

    /**
     * Links both observations to the new message, marks only the send observation as the first
     * event, and sizes each node 90 by 20.
     */
    private void configEvent() {
        sendEventCommand.getChildEObject();
        TimeObservationImpl sendEventObject = (TimeObservationImpl) sendEventCommand
                .getChildEObject();
        TimeObservationImpl receiveEventObject = (TimeObservationImpl) receiveEventCommand
                .getChildEObject();
        sendEventObject.setEvent(messageCommand.getMessage());
        sendEventObject.setFirstEvent(true);
        sendEventObject.setName("sendEvent" + EventConstants.EVENTS_SEQ);
        sendEventCommand.getChildNode().setSize(new Dimension(90, 20));

        receiveEventObject.setEvent(messageCommand.getMessage());
        receiveEventObject.setFirstEvent(false);
        // The shared counter is incremented only here, so each pair shares one number. With
        // EVENTS_SEQ at 3, the names are sendEvent3 and receiveEvent3, and the next message gets
        // 4. Because redo runs this method again, it takes a new number.
        receiveEventObject.setName("receiveEvent" + EventConstants.EVENTS_SEQ++);
        receiveEventCommand.getChildNode().setSize(new Dimension(90, 20));

        messageCommand.getMessage().setName(null);
    }

    /**
     * Undo runs in reverse creation order, removing the observation nodes before the message they
     * refer to.
     */
    public void undo() {
        receiveEventCommand.undo();
        sendEventCommand.undo();
        messageCommand.undo();
    }

    public MessageEdgeCreationCommand getMessageCommand() {
        return messageCommand;
    }

}
