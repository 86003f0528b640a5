// Stand-in for the org.topcased.modeler host (not served by any registry), written from the callers in 005/006.
package org.topcased.modeler.uml.sequencediagram.edit;

import org.eclipse.emf.ecore.EStructuralFeature;
import org.topcased.modeler.di.model.GraphNode;
import org.topcased.modeler.edit.EListEditPart;

public class InteractionOperandEListEditPart extends EListEditPart {
	public InteractionOperandEListEditPart(GraphNode obj, EStructuralFeature feature) {
		super(obj, feature);
	}
}
