package cn.edu.nju.seg.jasmine.interactionoverviewdiagram.edit;

import org.topcased.modeler.di.model.GraphNode;

/**
 * Edit part for a RemoveVariableValueAction node; ActionEditPart reads its default colors and font.
 */
public class RemoveVariableValueActionEditPart extends ActionEditPart {

	/**
	 * @param obj the EObject associated with this <code>EditPart</code>
	 */
	public RemoveVariableValueActionEditPart(GraphNode obj) {
		super(obj, "RemoveVariableValueAction");
	}
}
