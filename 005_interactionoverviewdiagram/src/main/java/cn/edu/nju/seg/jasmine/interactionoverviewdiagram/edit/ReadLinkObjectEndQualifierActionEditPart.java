package cn.edu.nju.seg.jasmine.interactionoverviewdiagram.edit;

import org.topcased.modeler.di.model.GraphNode;

/**
 * Edit part for a ReadLinkObjectEndQualifierAction node; ActionEditPart reads its default colors and font.
 */
public class ReadLinkObjectEndQualifierActionEditPart extends ActionEditPart {

	/**
	 * @param obj the EObject associated with this <code>EditPart</code>
	 */
	public ReadLinkObjectEndQualifierActionEditPart(GraphNode obj) {
		super(obj, "ReadLinkObjectEndQualifierAction");
	}
}
