// Stand-in for the org.topcased.modeler host (not served by any registry), written from the callers in 005/006.
package org.topcased.modeler.editor;

import org.eclipse.gef.EditDomain;
import org.eclipse.gef.ui.parts.GraphicalViewerImpl;
import org.topcased.modeler.di.model.Diagram;

/**
 * The viewer of the modeler: a diagram is shown with the edit parts of its configuration.
 */
public class ModelerGraphicalViewer extends GraphicalViewerImpl {

	private Modeler modeler;

	public ModelerGraphicalViewer(Modeler modeler) {
		this.modeler = modeler;
		new EditDomain().addViewer(this);
	}

	public Modeler getModelerEditor() {
		return modeler;
	}

	public void setContents(Object contents) {
		if (contents instanceof Diagram) {
			modeler.setActiveDiagram((Diagram) contents);
			setEditPartFactory(modeler.getActiveConfiguration().getEditPartFactory());
		}
		super.setContents(contents);
	}
}
