package cn.edu.nju.seg.jasmine.interactionoverviewdiagram.edit;

import org.topcased.modeler.di.model.GraphNode;

/**
 * Edit part for a CallBehaviorAction node; ActionEditPart reads its default colors and font.
 */
public class CallBehaviorActionEditPart extends ActionEditPart {

	/**
	 * @param obj the EObject associated with this <code>EditPart</code>
	 */
	public CallBehaviorActionEditPart(GraphNode obj) {
		super(obj, "CallBehaviorAction");
	}
}
