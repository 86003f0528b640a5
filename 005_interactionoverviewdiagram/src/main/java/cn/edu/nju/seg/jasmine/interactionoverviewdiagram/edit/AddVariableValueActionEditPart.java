package cn.edu.nju.seg.jasmine.interactionoverviewdiagram.edit;

import org.topcased.modeler.di.model.GraphNode;

/**
 * Edit part for a AddVariableValueAction node; ActionEditPart reads its default colors and font.
 */
public class AddVariableValueActionEditPart extends ActionEditPart {

	/**
	 * @param obj the EObject associated with this <code>EditPart</code>
	 */
	public AddVariableValueActionEditPart(GraphNode obj) {
		super(obj, "AddVariableValueAction");
	}
}
