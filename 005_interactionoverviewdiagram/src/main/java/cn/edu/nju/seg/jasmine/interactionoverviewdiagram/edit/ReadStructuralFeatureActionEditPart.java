package cn.edu.nju.seg.jasmine.interactionoverviewdiagram.edit;

import org.topcased.modeler.di.model.GraphNode;

/**
 * Edit part for a ReadStructuralFeatureAction node; ActionEditPart reads its default colors and font.
 */
public class ReadStructuralFeatureActionEditPart extends ActionEditPart {

	/**
	 * @param obj the EObject associated with this <code>EditPart</code>
	 */
	public ReadStructuralFeatureActionEditPart(GraphNode obj) {
		super(obj, "ReadStructuralFeatureAction");
	}
}
