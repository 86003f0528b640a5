package cn.edu.nju.seg.jasmine.interactionoverviewdiagram.edit;

import org.topcased.modeler.di.model.GraphNode;

/**
 * Edit part for a ReadLinkAction node; ActionEditPart reads its default colors and font.
 */
public class ReadLinkActionEditPart extends ActionEditPart {

	/**
	 * @param obj the EObject associated with this <code>EditPart</code>
	 */
	public ReadLinkActionEditPart(GraphNode obj) {
		super(obj, "ReadLinkAction");
	}
}
