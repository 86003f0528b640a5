package cn.edu.nju.seg.jasmine.interactionoverviewdiagram.edit;

import org.topcased.modeler.di.model.GraphNode;

/**
 * Edit part for a DestroyObjectAction node; ActionEditPart reads its default colors and font.
 */
public class DestroyObjectActionEditPart extends ActionEditPart {

	/**
	 * @param obj the EObject associated with this <code>EditPart</code>
	 */
	public DestroyObjectActionEditPart(GraphNode obj) {
		super(obj, "DestroyObjectAction");
	}
}
