// Stand-in for the org.topcased.modeler host (not served by any registry), written from the callers in 005/006.
package org.topcased.modeler.di.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.emf.ecore.EObject;

/**
 * An element of a diagram: its place, the UML element it shows, its children and its named properties.
 */
public abstract class GraphElement {
	private Point position = new Point();

	private EObject semanticModel;

	private GraphElement container;

	private List<GraphElement> contained = new ArrayList<GraphElement>();

	private Map<String, String> properties = new HashMap<String, String>();

	public Point getPosition() {
		return position;
	}

	public void setPosition(Point position) {
		this.position = position;
	}

	public EObject getSemanticModel() {
		return semanticModel;
	}

	public void setSemanticModel(EObject semanticModel) {
		this.semanticModel = semanticModel;
	}

	public GraphElement getContainer() {
		return container;
	}

	public List<GraphElement> getContained() {
		return contained;
	}

	/** Adds the child and makes this its container. */
	public void add(GraphElement child) {
		contained.add(child);
		child.container = this;
	}

	public void remove(GraphElement child) {
		contained.remove(child);
		child.container = null;
	}

	public Map<String, String> getProperties() {
		return properties;
	}

	/** The diagram this element belongs to, or null. */
	public Diagram getDiagram() {
		GraphElement e = this;
		while (e != null && !(e instanceof Diagram)) {
			e = e.getContainer();
		}
		return (Diagram) e;
	}
}
