package cn.edu.nju.seg.jasmine.interactionoverviewdiagram.edit;

import org.topcased.modeler.di.model.GraphNode;

/**
 * Edit part for a OpaqueAction node; ActionEditPart reads its default colors and font.
 */
public class OpaqueActionEditPart extends ActionEditPart {

	/**
	 * @param obj the EObject associated with this <code>EditPart</code>
	 */
	public OpaqueActionEditPart(GraphNode obj) {
		super(obj, "OpaqueAction");
	}
}
