// Stand-in for the org.topcased.modeler host (not served by any registry), written from the callers in 005/006.
package org.topcased.modeler.utils;

import org.topcased.modeler.di.model.GraphEdge;

/**
 * What a connection command needs to join its two ends: the new edge.
 */
public class SourceTargetData {
	private GraphEdge edge;

	public SourceTargetData(GraphEdge edge) {
		this.edge = edge;
	}

	public GraphEdge getEdge() {
		return edge;
	}
}
