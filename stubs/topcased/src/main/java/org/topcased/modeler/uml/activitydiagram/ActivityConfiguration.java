// Stand-in for the org.topcased.modeler host (not served by any registry), written from the callers in 005/006.
package org.topcased.modeler.uml.activitydiagram;

import org.eclipse.gef.EditPartFactory;
import org.topcased.modeler.editor.CreationUtils;
import org.topcased.modeler.editor.IConfiguration;
import org.topcased.modeler.editor.ICreationUtils;
import org.topcased.modeler.editor.IPaletteManager;

/**
 * Activity diagram configuration.
 */
public class ActivityConfiguration implements IConfiguration {

	private ICreationUtils creationUtils;

	private EditPartFactory editPartFactory;

	private IPaletteManager paletteManager;

	public String getId() {
		return "org.topcased.modeler.uml.activitydiagram";
	}

	public String getName() {
		return "Activity Diagram";
	}

	public EditPartFactory getEditPartFactory() {
		if (editPartFactory == null) {
			editPartFactory = new ActivityEditPartFactory();
		}
		return editPartFactory;
	}

	public IPaletteManager getPaletteManager() {
		if (paletteManager == null) {
			paletteManager = new ActivityPaletteManager(getCreationUtils());
		}
		return paletteManager;
	}

	public ICreationUtils getCreationUtils() {
		if (creationUtils == null) {
			creationUtils = new CreationUtils();
		}
		return creationUtils;
	}
}
