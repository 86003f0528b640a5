package cn.edu.nju.seg.jasmine.interactionoverviewdiagram.edit;

import org.topcased.modeler.di.model.GraphNode;

/**
 * Edit part for a CreateLinkAction node; ActionEditPart reads its default colors and font.
 */
public class CreateLinkActionEditPart extends ActionEditPart {

	/**
	 * @param obj the EObject associated with this <code>EditPart</code>
	 */
	public CreateLinkActionEditPart(GraphNode obj) {
		super(obj, "CreateLinkAction");
	}
}
