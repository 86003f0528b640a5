package cn.edu.nju.seg.jasmine.interactionoverviewdiagram.edit;

import org.topcased.modeler.di.model.GraphNode;

/**
 * Edit part for a RemoveStructuralFeatureValueAction node; ActionEditPart reads its default colors and font.
 */
public class RemoveStructuralFeatureValueActionEditPart extends ActionEditPart {

	/**
	 * @param obj the EObject associated with this <code>EditPart</code>
	 */
	public RemoveStructuralFeatureValueActionEditPart(GraphNode obj) {
		super(obj, "RemoveStructuralFeatureValueAction");
	}
}
