// Stand-in for the org.topcased.modeler host (not served by any registry), written from the callers in 005/006.
package org.topcased.modeler.editor;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gef.requests.CreationFactory;

/**
 * Creates a new UML element of one type together with its diagram element.
 */
public class GraphElementCreationFactory implements CreationFactory {

	private ICreationUtils creationUtils;

	private EClass eClass;

	public GraphElementCreationFactory(ICreationUtils creationUtils, EClass eClass) {
		this.creationUtils = creationUtils;
		this.eClass = eClass;
	}

	public Object getNewObject() {
		EObject element = eClass.getEPackage().getEFactoryInstance().create(eClass);
		return creationUtils.createGraphElement(element);
	}

	public Object getObjectType() {
		return eClass;
	}
}
