// Stand-in for the org.topcased.modeler host (not served by any registry), written from the callers in 005/006.
package org.topcased.modeler.di.model;

/**
 * An edge of a diagram between two nodes.
 */
public class GraphEdge extends GraphElement {
	private GraphNode source;

	private GraphNode target;

	public GraphNode getSource() {
		return source;
	}

	public void setSource(GraphNode source) {
		this.source = source;
	}

	public GraphNode getTarget() {
		return target;
	}

	public void setTarget(GraphNode target) {
		this.target = target;
	}
}
