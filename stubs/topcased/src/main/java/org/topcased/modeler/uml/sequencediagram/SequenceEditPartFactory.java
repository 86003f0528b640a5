// Stand-in for the org.topcased.modeler host (not served by any registry), written from the callers in 005/006.
package org.topcased.modeler.uml.sequencediagram;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;
import org.topcased.modeler.di.model.GraphNode;
import org.topcased.modeler.edit.EMFGraphNodeEditPart;

/**
 * Sequence diagram edit parts: a plain node part for every node; the diagram types built on it make their
 * own diagram part.
 */
public class SequenceEditPartFactory implements EditPartFactory {

	public EditPart createEditPart(EditPart context, Object model) {
		if (model instanceof GraphNode) {
			return new EMFGraphNodeEditPart((GraphNode) model);
		}
		return null;
	}
}
