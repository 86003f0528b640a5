package cn.edu.nju.seg.jasmine.interactionoverviewdiagram.edit;

import org.topcased.modeler.di.model.GraphNode;

/**
 * Edit part for a ClearAssociationAction node; ActionEditPart reads its default colors and font.
 */
public class ClearAssociationActionEditPart extends ActionEditPart {

	/**
	 * @param obj the EObject associated with this <code>EditPart</code>
	 */
	public ClearAssociationActionEditPart(GraphNode obj) {
		super(obj, "ClearAssociationAction");
	}
}
