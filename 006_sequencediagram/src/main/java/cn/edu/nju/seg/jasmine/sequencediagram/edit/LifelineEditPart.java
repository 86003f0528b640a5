/*
 * Lifeline edit part that keeps the inherited behaviour but replaces the inherited message
 * creation policy with MessageEdgeCreationEditPolicy.
 */
package cn.edu.nju.seg.jasmine.sequencediagram.edit;

import cn.edu.nju.seg.jasmine.sequencediagram.policies.MessageEdgeCreationEditPolicy;

import org.topcased.modeler.di.model.GraphNode;

public class LifelineEditPart extends
        org.topcased.modeler.uml.sequencediagram.edit.LifelineEditPart {

    public LifelineEditPart(GraphNode obj) {
        super(obj);
    }

    @Override
    protected void createEditPolicies() {
        super.createEditPolicies();
        removeEditPolicy("Message EditPolicy");
        installEditPolicy("Message EditPolicy", new MessageEdgeCreationEditPolicy());
    }

}
