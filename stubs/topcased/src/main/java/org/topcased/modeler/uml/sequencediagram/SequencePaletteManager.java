// Stand-in for the org.topcased.modeler host (not served by any registry), written from the callers in 005/006.
package org.topcased.modeler.uml.sequencediagram;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.uml2.uml.UMLPackage;
import org.topcased.modeler.editor.ICreationUtils;
import org.topcased.modeler.editor.ModelerPaletteManager;

/**
 * Sequence diagram palette: lifelines, execution specifications, fragments and messages.
 */
public class SequencePaletteManager extends ModelerPaletteManager {

	public SequencePaletteManager(ICreationUtils creationUtils) {
		super(creationUtils);
	}

	protected void createCategories() {
		UMLPackage p = UMLPackage.eINSTANCE;
		addDrawer("Sequence", new EClass[] {p.getLifeline(), p.getBehaviorExecutionSpecification(),
				p.getCombinedFragment(), p.getStateInvariant(), p.getComment(), p.getMessage()});
	}
}
