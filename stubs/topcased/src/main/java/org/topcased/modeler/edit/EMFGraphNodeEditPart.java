// Stand-in for the org.topcased.modeler host (not served by any registry), written from the callers in 005/006.
package org.topcased.modeler.edit;

import org.eclipse.emf.ecore.EObject;
import org.topcased.modeler.di.model.GraphNode;
import org.topcased.modeler.utils.Utils;

/**
 * Edit part of a node that shows a UML element.
 */
public class EMFGraphNodeEditPart extends GraphNodeEditPart {

	public EMFGraphNodeEditPart(GraphNode obj) {
		super(obj);
	}

	public EObject getEObject() {
		return Utils.getElement((GraphNode) getModel());
	}
}
