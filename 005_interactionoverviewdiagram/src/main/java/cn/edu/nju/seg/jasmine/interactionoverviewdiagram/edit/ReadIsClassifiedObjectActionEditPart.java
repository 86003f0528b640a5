package cn.edu.nju.seg.jasmine.interactionoverviewdiagram.edit;

import org.topcased.modeler.di.model.GraphNode;

/**
 * Edit part for a ReadIsClassifiedObjectAction node; ActionEditPart reads its default colors and font.
 */
public class ReadIsClassifiedObjectActionEditPart extends ActionEditPart {

	/**
	 * @param obj the EObject associated with this <code>EditPart</code>
	 */
	public ReadIsClassifiedObjectActionEditPart(GraphNode obj) {
		super(obj, "ReadIsClassifiedObjectAction");
	}
}
