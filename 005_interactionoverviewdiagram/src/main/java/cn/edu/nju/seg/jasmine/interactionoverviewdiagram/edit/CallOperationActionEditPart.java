package cn.edu.nju.seg.jasmine.interactionoverviewdiagram.edit;

import org.topcased.modeler.di.model.GraphNode;

/**
 * Edit part for a CallOperationAction node; ActionEditPart reads its default colors and font.
 */
public class CallOperationActionEditPart extends ActionEditPart {

	/**
	 * @param obj the EObject associated with this <code>EditPart</code>
	 */
	public CallOperationActionEditPart(GraphNode obj) {
		super(obj, "CallOperationAction");
	}
}
