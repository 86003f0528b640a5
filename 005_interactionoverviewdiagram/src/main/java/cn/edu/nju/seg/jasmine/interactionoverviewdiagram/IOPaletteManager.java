package cn.edu.nju.seg.jasmine.interactionoverviewdiagram;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.uml2.uml.UMLPackage;
import org.topcased.modeler.editor.ICreationUtils;
import org.topcased.modeler.editor.ModelerPaletteManager;

/**
 * Interaction Overview Diagram palette: the control nodes, the actions that name the sequence
 * diagrams, and the control flow between them.
 */
public class IOPaletteManager extends ModelerPaletteManager {

	public IOPaletteManager(ICreationUtils creationUtils) {
		super(creationUtils);
	}

	protected void createCategories() {
		UMLPackage p = UMLPackage.eINSTANCE;
		addDrawer("Nodes", new EClass[] {p.getInitialNode(), p.getActivityFinalNode(), p.getDecisionNode(),
				p.getMergeNode(), p.getForkNode(), p.getJoinNode(), p.getControlFlow()});
		addDrawer("Interactions", new EClass[] {p.getCallOperationAction(), p.getReadLinkAction(),
				p.getReadStructuralFeatureAction(), p.getReadVariableAction(), p.getAcceptEventAction()});
	}
}
