// Stand-in for the org.topcased.modeler host (not served by any registry), written from the callers in 005/006.
package org.topcased.modeler.edit;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.topcased.modeler.di.model.GraphNode;

/**
 * Edit part of a node that shows one list feature of its element.
 */
public class EListEditPart extends EMFGraphNodeEditPart {

	private EStructuralFeature feature;

	public EListEditPart(GraphNode obj, EStructuralFeature feature) {
		super(obj);
		this.feature = feature;
	}

	protected IFigure createFigure() {
		return new Label(feature == null ? "" : feature.getName());
	}
}
