package cn.edu.nju.seg.jasmine.interactionoverviewdiagram.edit;

import org.topcased.modeler.di.model.GraphNode;

/**
 * Edit part for a CreateObjectAction node; ActionEditPart reads its default colors and font.
 */
public class CreateObjectActionEditPart extends ActionEditPart {

	/**
	 * @param obj the EObject associated with this <code>EditPart</code>
	 */
	public CreateObjectActionEditPart(GraphNode obj) {
		super(obj, "CreateObjectAction");
	}
}
