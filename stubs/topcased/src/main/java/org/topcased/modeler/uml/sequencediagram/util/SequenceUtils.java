// Stand-in for the org.topcased.modeler host (not served by any registry), written from the callers in 005/006.
package org.topcased.modeler.uml.sequencediagram.util;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.ExecutionSpecification;
import org.eclipse.uml2.uml.Lifeline;
import org.topcased.modeler.di.model.GraphNode;
import org.topcased.modeler.utils.Utils;

public class SequenceUtils {
	/** Moves the point to the height of the anchor, so that the message between them is level. */
	public static void alignPosAnchor(Point pos, Point anchor) {
		pos.y = anchor.y;
	}

	/** The lifeline a node stands for or lies on, or null. */
	public static Lifeline getLifeline(GraphNode node) {
		EObject element = Utils.getElement(node);
		if (element instanceof Lifeline) {
			return (Lifeline) element;
		}
		if (element instanceof ExecutionSpecification && !((ExecutionSpecification) element).getCovereds().isEmpty()) {
			return ((ExecutionSpecification) element).getCovereds().get(0);
		}
		return null;
	}
}
