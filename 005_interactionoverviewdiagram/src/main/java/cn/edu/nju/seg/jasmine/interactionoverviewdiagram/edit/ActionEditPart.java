package cn.edu.nju.seg.jasmine.interactionoverviewdiagram.edit;

import org.eclipse.draw2d.IFigure;
import org.topcased.modeler.di.model.GraphNode;
import org.topcased.modeler.edit.EMFGraphNodeEditPart;
import org.topcased.modeler.uml.activitydiagram.figures.ActionFigure;

/**
 * Edit part for an Action node of a kind without its own part; base of the action parts.
 */
public class ActionEditPart extends EMFGraphNodeEditPart {

	/**
	 * @param obj the EObject associated with this <code>EditPart</code>
	 */
	public ActionEditPart(GraphNode obj) {
		super(obj);
	}

  protected void createEditPolicies()
  {
    super.createEditPolicies();
  }

  protected IFigure createFigure() {
  	return new ActionFigure(); 
  }
}
