// Stand-in for the org.topcased.modeler host (not served by any registry), written from the callers in 005/006.
package org.topcased.modeler.di.model;

/**
 * A diagram: the top node, with the id of the configuration (diagram type) that shows it.
 */
public class Diagram extends GraphNode {
	private String configurationId;

	public Diagram(String configurationId) {
		this.configurationId = configurationId;
	}

	public String getConfigurationId() {
		return configurationId;
	}
}
