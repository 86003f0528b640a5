package cn.edu.nju.seg.jasmine.interactionoverviewdiagram.edit;

import org.topcased.modeler.di.model.GraphNode;

/**
 * Edit part for a ReclassifyObjectAction node; ActionEditPart reads its default colors and font.
 */
public class ReclassifyObjectActionEditPart extends ActionEditPart {

	/**
	 * @param obj the EObject associated with this <code>EditPart</code>
	 */
	public ReclassifyObjectActionEditPart(GraphNode obj) {
		super(obj, "ReclassifyObjectAction");
	}
}
