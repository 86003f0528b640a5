// Stand-in for the org.topcased.modeler host (not served by any registry), written from the callers in 005/006.
package org.topcased.modeler.uml.alldiagram.edit;

import org.topcased.modeler.di.model.GraphNode;
import org.topcased.modeler.edit.EMFGraphNodeEditPart;

public class CommentEditPart extends EMFGraphNodeEditPart {
	public CommentEditPart(GraphNode obj) {
		super(obj);
	}
}
