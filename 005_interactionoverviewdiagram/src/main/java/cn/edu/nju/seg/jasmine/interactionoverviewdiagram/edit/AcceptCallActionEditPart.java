package cn.edu.nju.seg.jasmine.interactionoverviewdiagram.edit;

import org.topcased.modeler.di.model.GraphNode;

/**
 * Edit part for a AcceptCallAction node; ActionEditPart reads its default colors and font.
 */
public class AcceptCallActionEditPart extends ActionEditPart {

	/**
	 * @param obj the EObject associated with this <code>EditPart</code>
	 */
	public AcceptCallActionEditPart(GraphNode obj) {
		super(obj, "AcceptCallAction");
	}
}
