/*
 * Diagram edit part that draws its body with SequenceDiagramFigure. Like the lifeline and
 * execution edit parts, it replaces the inherited message creation policy with
 * MessageEdgeCreationEditPolicy.
 */
package cn.edu.nju.seg.jasmine.sequencediagram.edit;

import cn.edu.nju.seg.jasmine.sequencediagram.figures.SequenceDiagramFigure;
import cn.edu.nju.seg.jasmine.sequencediagram.policies.MessageEdgeCreationEditPolicy;

import org.eclipse.draw2d.IFigure;
import org.topcased.modeler.di.model.Diagram;

public class SequenceDiagramEditPart extends
        org.topcased.modeler.uml.sequencediagram.edit.SequenceDiagramEditPart {

    public SequenceDiagramEditPart(Diagram model) {
        super(model);
    }

    @Override
    protected IFigure createBodyFigure() {
        return new SequenceDiagramFigure();
    }

    @Override
    protected void createEditPolicies() {
        // The superclass installs its policies first, so the role already exists when it is
        // removed and replaced below.
        super.createEditPolicies();
        removeEditPolicy("Message EditPolicy");
        installEditPolicy("Message EditPolicy", new MessageEdgeCreationEditPolicy());
    }

}
