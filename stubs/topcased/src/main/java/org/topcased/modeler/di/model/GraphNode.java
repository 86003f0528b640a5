// Stand-in for the org.topcased.modeler host (not served by any registry), written from the callers in 005/006.
package org.topcased.modeler.di.model;

import org.eclipse.draw2d.geometry.Dimension;

/**
 * A node of a diagram; a size of -1 x -1 lets the figure choose.
 */
public class GraphNode extends GraphElement {
	private Dimension size = new Dimension(-1, -1);

	public Dimension getSize() {
		return size;
	}

	public void setSize(Dimension size) {
		this.size = size;
	}
}
