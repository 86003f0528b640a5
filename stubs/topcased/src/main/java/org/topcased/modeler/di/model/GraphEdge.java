// Stand-in for the org.topcased.modeler host (not served by any registry), written from the callers in 005/006.
package org.topcased.modeler.di.model;

/**
 * An edge of a diagram between two nodes.
 */
public class GraphEdge extends GraphElement {
}
