// Stand-in for the org.topcased.modeler host (not served by any registry), written from the callers in 005/006.
package org.topcased.modeler.editor;

import org.eclipse.emf.ecore.EObject;
import org.topcased.modeler.di.model.GraphElement;

public interface ICreationUtils {
	/** The diagram element (node or edge) that shows a new UML element. */
	GraphElement createGraphElement(EObject element);
}
