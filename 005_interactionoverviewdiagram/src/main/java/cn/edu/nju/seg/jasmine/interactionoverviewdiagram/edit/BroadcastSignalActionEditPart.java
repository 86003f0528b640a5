package cn.edu.nju.seg.jasmine.interactionoverviewdiagram.edit;

import org.topcased.modeler.di.model.GraphNode;

/**
 * Edit part for a BroadcastSignalAction node; ActionEditPart reads its default colors and font.
 */
public class BroadcastSignalActionEditPart extends ActionEditPart {

	/**
	 * @param obj the EObject associated with this <code>EditPart</code>
	 */
	public BroadcastSignalActionEditPart(GraphNode obj) {
		super(obj, "BroadcastSignalAction");
	}
}
