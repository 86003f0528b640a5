package cn.edu.nju.seg.jasmine.interactionoverviewdiagram.edit;

import org.topcased.modeler.di.model.GraphNode;

/**
 * Edit part for a ClearStructuralFeatureAction node; ActionEditPart reads its default colors and font.
 */
public class ClearStructuralFeatureActionEditPart extends ActionEditPart {

	/**
	 * @param obj the EObject associated with this <code>EditPart</code>
	 */
	public ClearStructuralFeatureActionEditPart(GraphNode obj) {
		super(obj, "ClearStructuralFeatureAction");
	}
}
