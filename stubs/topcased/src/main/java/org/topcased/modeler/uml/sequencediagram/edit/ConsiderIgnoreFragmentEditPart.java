// Stand-in for the org.topcased.modeler host (not served by any registry), written from the callers in 005/006.
package org.topcased.modeler.uml.sequencediagram.edit;

import org.topcased.modeler.di.model.GraphNode;

public class ConsiderIgnoreFragmentEditPart extends CombinedFragmentEditPart {
	public ConsiderIgnoreFragmentEditPart(GraphNode obj) {
		super(obj);
	}
}
