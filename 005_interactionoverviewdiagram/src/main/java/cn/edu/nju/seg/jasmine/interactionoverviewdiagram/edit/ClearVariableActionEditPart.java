package cn.edu.nju.seg.jasmine.interactionoverviewdiagram.edit;

import org.topcased.modeler.di.model.GraphNode;

/**
 * Edit part for a ClearVariableAction node; ActionEditPart reads its default colors and font.
 */
public class ClearVariableActionEditPart extends ActionEditPart {

	/**
	 * @param obj the EObject associated with this <code>EditPart</code>
	 */
	public ClearVariableActionEditPart(GraphNode obj) {
		super(obj, "ClearVariableAction");
	}
}
