package cn.edu.nju.seg.jasmine.interactionoverviewdiagram.edit;

import org.topcased.modeler.di.model.GraphNode;

/**
 * Edit part for a ReadSelfAction node; ActionEditPart reads its default colors and font.
 */
public class ReadSelfActionEditPart extends ActionEditPart {

	/**
	 * @param obj the EObject associated with this <code>EditPart</code>
	 */
	public ReadSelfActionEditPart(GraphNode obj) {
		super(obj, "ReadSelfAction");
	}
}
