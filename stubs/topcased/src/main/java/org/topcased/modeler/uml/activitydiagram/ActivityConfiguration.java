// Stand-in for the org.topcased.modeler host (not served by any registry), written from the callers in 005/006.
package org.topcased.modeler.uml.activitydiagram;

import org.topcased.modeler.editor.CreationUtils;
import org.topcased.modeler.editor.IConfiguration;
import org.topcased.modeler.editor.ICreationUtils;

/**
 * Activity diagram configuration; a diagram type built on it gives its own id, name, edit parts and palette.
 */
public abstract class ActivityConfiguration implements IConfiguration {

	private ICreationUtils creationUtils;

	public ICreationUtils getCreationUtils() {
		if (creationUtils == null) {
			creationUtils = new CreationUtils();
		}
		return creationUtils;
	}
}
