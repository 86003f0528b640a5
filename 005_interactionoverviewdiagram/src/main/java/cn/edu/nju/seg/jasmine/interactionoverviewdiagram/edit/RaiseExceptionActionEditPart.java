package cn.edu.nju.seg.jasmine.interactionoverviewdiagram.edit;

import org.topcased.modeler.di.model.GraphNode;

/**
 * Edit part for a RaiseExceptionAction node; ActionEditPart reads its default colors and font.
 */
public class RaiseExceptionActionEditPart extends ActionEditPart {

	/**
	 * @param obj the EObject associated with this <code>EditPart</code>
	 */
	public RaiseExceptionActionEditPart(GraphNode obj) {
		super(obj, "RaiseExceptionAction");
	}
}
