/*
 * Execution specification edit part that keeps the inherited behaviour but swaps the inherited
 * message creation policy for MessageEdgeCreationEditPolicy.
 */
package cn.edu.nju.seg.jasmine.sequencediagram.edit;

import cn.edu.nju.seg.jasmine.sequencediagram.policies.MessageEdgeCreationEditPolicy;

import org.topcased.modeler.di.model.GraphNode;

public class BehaviorExecutionSpecificationEditPart extends
        org.topcased.modeler.uml.sequencediagram.edit.BehaviorExecutionSpecificationEditPart {

    public BehaviorExecutionSpecificationEditPart(GraphNode obj) {
        super(obj);
    }

    @Override
    protected void createEditPolicies() {
        super.createEditPolicies();
        // The inherited policy is removed before the replacement is installed under the same role.
        removeEditPolicy("Message EditPolicy");
        installEditPolicy("Message EditPolicy", new MessageEdgeCreationEditPolicy());
    }

}
