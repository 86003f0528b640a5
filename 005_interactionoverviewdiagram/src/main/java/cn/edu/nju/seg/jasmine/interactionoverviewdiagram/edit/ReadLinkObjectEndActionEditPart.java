package cn.edu.nju.seg.jasmine.interactionoverviewdiagram.edit;

import org.topcased.modeler.di.model.GraphNode;

/**
 * Edit part for a ReadLinkObjectEndAction node; ActionEditPart reads its default colors and font.
 */
public class ReadLinkObjectEndActionEditPart extends ActionEditPart {

	/**
	 * @param obj the EObject associated with this <code>EditPart</code>
	 */
	public ReadLinkObjectEndActionEditPart(GraphNode obj) {
		super(obj, "ReadLinkObjectEndAction");
	}
}
