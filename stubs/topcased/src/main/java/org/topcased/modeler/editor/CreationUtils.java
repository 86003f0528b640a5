// Stand-in for the org.topcased.modeler host (not served by any registry), written from the callers in 005/006.
package org.topcased.modeler.editor;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.ActivityEdge;
import org.eclipse.uml2.uml.Message;
import org.eclipse.uml2.uml.Relationship;
import org.topcased.modeler.di.model.GraphEdge;
import org.topcased.modeler.di.model.GraphElement;
import org.topcased.modeler.di.model.GraphNode;

/**
 * Messages, activity edges and relationships are shown as edges, all other elements as nodes.
 */
public class CreationUtils implements ICreationUtils {

	public GraphElement createGraphElement(EObject element) {
		GraphElement e;
		if (element instanceof Message || element instanceof ActivityEdge || element instanceof Relationship) {
			e = new GraphEdge();
		} else {
			e = new GraphNode();
		}
		e.setSemanticModel(element);
		return e;
	}
}
