package cn.edu.nju.seg.jasmine.interactionoverviewdiagram.edit;

import org.topcased.modeler.di.model.GraphNode;

/**
 * Edit part for a ReadVariableAction node; ActionEditPart reads its default colors and font.
 */
public class ReadVariableActionEditPart extends ActionEditPart {

	/**
	 * @param obj the EObject associated with this <code>EditPart</code>
	 */
	public ReadVariableActionEditPart(GraphNode obj) {
		super(obj, "ReadVariableAction");
	}
}
