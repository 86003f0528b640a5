// Stand-in for the org.topcased.modeler host (not served by any registry), written from the callers in 005/006.
package org.topcased.modeler.uml.activitydiagram;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.uml2.uml.UMLPackage;
import org.topcased.modeler.editor.ICreationUtils;
import org.topcased.modeler.editor.ModelerPaletteManager;

/**
 * Activity diagram palette: control nodes, a few actions and the control flow.
 */
public class ActivityPaletteManager extends ModelerPaletteManager {

	public ActivityPaletteManager(ICreationUtils creationUtils) {
		super(creationUtils);
	}

	protected void createCategories() {
		UMLPackage p = UMLPackage.eINSTANCE;
		addDrawer("Nodes", new EClass[] {p.getInitialNode(), p.getActivityFinalNode(), p.getFlowFinalNode(),
				p.getDecisionNode(), p.getMergeNode(), p.getForkNode(), p.getJoinNode(), p.getControlFlow(), p.getObjectFlow()});
		addDrawer("Actions", new EClass[] {p.getOpaqueAction(), p.getCallBehaviorAction(),
				p.getCallOperationAction(), p.getSendSignalAction(), p.getAcceptEventAction()});
	}
}
