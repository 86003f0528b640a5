package cn.edu.nju.seg.jasmine.interactionoverviewdiagram.edit;

import org.topcased.modeler.di.model.GraphNode;

/**
 * Edit part for a DestroyLinkAction node; ActionEditPart reads its default colors and font.
 */
public class DestroyLinkActionEditPart extends ActionEditPart {

	/**
	 * @param obj the EObject associated with this <code>EditPart</code>
	 */
	public DestroyLinkActionEditPart(GraphNode obj) {
		super(obj, "DestroyLinkAction");
	}
}
