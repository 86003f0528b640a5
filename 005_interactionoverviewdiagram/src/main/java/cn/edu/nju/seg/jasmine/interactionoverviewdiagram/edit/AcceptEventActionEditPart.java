package cn.edu.nju.seg.jasmine.interactionoverviewdiagram.edit;

import org.topcased.modeler.di.model.GraphNode;

/**
 * Edit part for a AcceptEventAction node; ActionEditPart reads its default colors and font.
 */
public class AcceptEventActionEditPart extends ActionEditPart {

	/**
	 * @param obj the EObject associated with this <code>EditPart</code>
	 */
	public AcceptEventActionEditPart(GraphNode obj) {
		super(obj, "AcceptEventAction");
	}
}
