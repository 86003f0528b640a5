/*
 * Interaction overview diagrams reuse all of the activity diagram's edit part behaviour from the
 * parent class; the one difference is the body figure created here, which the factory test checks.
 */
package cn.edu.nju.seg.jasmine.interactionoverviewdiagram.edit;

import cn.edu.nju.seg.jasmine.interactionoverviewdiagram.figures.IODiagramFigure;

import org.eclipse.draw2d.IFigure;
import org.topcased.modeler.di.model.Diagram;
import org.topcased.modeler.uml.activitydiagram.edit.ActivityDiagramEditPart;

public class IODiagramEditPart extends ActivityDiagramEditPart {

	public IODiagramEditPart(Diagram model) {
		super(model);
	}

	protected IFigure createBodyFigure() {
		// The diagram body is drawn with this package's figure.
		return new IODiagramFigure();
	}
}
