package cn.edu.nju.seg.jasmine.interactionoverviewdiagram.edit;

import org.topcased.modeler.di.model.GraphNode;

/**
 * Edit part for a CreateLinkObjectAction node; ActionEditPart reads its default colors and font.
 */
public class CreateLinkObjectActionEditPart extends ActionEditPart {

	/**
	 * @param obj the EObject associated with this <code>EditPart</code>
	 */
	public CreateLinkObjectActionEditPart(GraphNode obj) {
		super(obj, "CreateLinkObjectAction");
	}
}
