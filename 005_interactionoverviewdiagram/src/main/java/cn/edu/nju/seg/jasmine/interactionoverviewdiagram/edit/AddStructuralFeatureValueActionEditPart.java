package cn.edu.nju.seg.jasmine.interactionoverviewdiagram.edit;

import org.topcased.modeler.di.model.GraphNode;

/**
 * Edit part for a AddStructuralFeatureValueAction node; ActionEditPart reads its default colors and font.
 */
public class AddStructuralFeatureValueActionEditPart extends ActionEditPart {

	/**
	 * @param obj the EObject associated with this <code>EditPart</code>
	 */
	public AddStructuralFeatureValueActionEditPart(GraphNode obj) {
		super(obj, "AddStructuralFeatureValueAction");
	}
}
