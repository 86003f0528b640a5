package cn.edu.nju.seg.jasmine.interactionoverviewdiagram.edit;

import org.topcased.modeler.di.model.GraphNode;

/**
 * Edit part for a ReadExtentAction node; ActionEditPart reads its default colors and font.
 */
public class ReadExtentActionEditPart extends ActionEditPart {

	/**
	 * @param obj the EObject associated with this <code>EditPart</code>
	 */
	public ReadExtentActionEditPart(GraphNode obj) {
		super(obj, "ReadExtentAction");
	}
}
