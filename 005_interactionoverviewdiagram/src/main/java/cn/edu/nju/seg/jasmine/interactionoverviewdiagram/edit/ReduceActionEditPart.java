package cn.edu.nju.seg.jasmine.interactionoverviewdiagram.edit;

import org.topcased.modeler.di.model.GraphNode;

/**
 * Edit part for a ReduceAction node; ActionEditPart reads its default colors and font.
 */
public class ReduceActionEditPart extends ActionEditPart {

	/**
	 * @param obj the EObject associated with this <code>EditPart</code>
	 */
	public ReduceActionEditPart(GraphNode obj) {
		super(obj, "ReduceAction");
	}
}
