/*
 * Shows a TimeObservation as a plain text label, whose text is set again from the observation's
 * name each time the visuals are refreshed.
 */
package cn.edu.nju.seg.jasmine.sequencediagram.edit;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.uml2.uml.TimeObservation;
import org.topcased.modeler.di.model.GraphNode;
import org.topcased.modeler.edit.EMFGraphNodeEditPart;

/**
 * Edit part for a TimeObservation node: shows the observation's name.
 */
public class TimeObservationEditPart extends EMFGraphNodeEditPart {

    public TimeObservationEditPart(GraphNode obj) {
        super(obj);
    }

    @Override
    protected IFigure createFigure() {
        return new Label();
    }

    @Override
    protected void refreshVisuals() {
        // The inherited refresh runs first, then the text is overwritten.
        super.refreshVisuals();
        // The cast assumes the node's semantic model is a TimeObservation; a null name shows as an
        // empty label.
        String name = ((TimeObservation) getEObject()).getName();
        ((Label) getFigure()).setText(name == null ? "" : name);
    }

}
