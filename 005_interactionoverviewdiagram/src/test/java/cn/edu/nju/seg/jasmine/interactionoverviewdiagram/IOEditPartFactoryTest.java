/*
 * For each kind in ACTIONS the test builds a GraphNode whose semantic model is a new UML element
 * of the EClass named kind + "Action". It asks the configuration's edit part factory for that
 * node's edit part, then checks the exact edit part class, the figure class and the model the part
 * holds. Last, it checks that a Diagram made with the configuration's id gets a part whose figure
 * is exactly IODiagramFigure.
 */
package cn.edu.nju.seg.jasmine.interactionoverviewdiagram;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import cn.edu.nju.seg.jasmine.interactionoverviewdiagram.figures.IODiagramFigure;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.uml2.uml.UMLFactory;
import org.eclipse.uml2.uml.UMLPackage;
import org.junit.jupiter.api.Test;
import org.topcased.modeler.di.model.Diagram;
import org.topcased.modeler.di.model.GraphNode;
import org.topcased.modeler.uml.activitydiagram.figures.ActionFigure;
import org.topcased.modeler.uml.activitydiagram.figures.SendSignalActionFigure;

/** Job A: the factory gives each action kind this diagram's own edit part and figure. No display needed. */
class IOEditPartFactoryTest {

	/**
	 * Bare kind names: "Action" is appended both to look up the UML EClass and to build the
	 * expected edit part class name, so each entry must name a UML action class.
	 */
	private static final String[] ACTIONS = {"AcceptCall", "AcceptEvent", "AddStructuralFeatureValue", "AddVariableValue",
			"BroadcastSignal", "CallBehavior", "CallOperation", "ClearAssociation", "ClearStructuralFeature",
			"ClearVariable", "CreateLink", "CreateLinkObject", "CreateObject", "DestroyLink", "DestroyObject", "Opaque",
			"RaiseException", "ReadExtent", "ReadIsClassifiedObject", "ReadLink", "ReadLinkObjectEnd",
			"ReadLinkObjectEndQualifier", "ReadSelf", "ReadStructuralFeature", "ReadVariable", "ReclassifyObject",
			"Reduce", "RemoveStructuralFeatureValue", "RemoveVariableValue", "Reply", "SendObject", "SendSignal",
			"StartClassifierBehavior", "TestIdentity", "Unmarshall", "ValueSpecification"};

	@Test
	void eachActionKindGetsItsOwnEditPartAndFigure() {
		// The factory comes from a fresh configuration; the cast fails if the configuration hands
		// out another factory type.
		IOEditPartFactory factory = (IOEditPartFactory) new IOConfiguration().getEditPartFactory();
		for (String action : ACTIONS) {
			GraphNode node = new GraphNode();
			node.setSemanticModel(UMLFactory.eINSTANCE.create((EClass) UMLPackage.eINSTANCE.getEClassifier(action + "Action")));
			// A null context is passed, so the result depends only on the node and its semantic
			// model.
			GraphicalEditPart part = (GraphicalEditPart) factory.createEditPart(null, node);
			assertEquals("cn.edu.nju.seg.jasmine.interactionoverviewdiagram.edit." + action + "ActionEditPart",
					part.getClass().getName());
			// SendSignal is the one kind expected to get SendSignalActionFigure; comparing exact
			// classes means a subclass of ActionFigure would not pass for the others.
			assertEquals(action.equals("SendSignal") ? SendSignalActionFigure.class : ActionFigure.class,
					part.getFigure().getClass());
			// The part must hold the very node it was created for.
			assertSame(node, part.getModel());
		}
		GraphicalEditPart diagram = (GraphicalEditPart) factory.createEditPart(null, new Diagram(new IOConfiguration().getId()));
		assertEquals(IODiagramFigure.class, diagram.getFigure().getClass());
	}
}
