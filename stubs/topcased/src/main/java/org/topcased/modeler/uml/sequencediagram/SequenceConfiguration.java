// Stand-in for the org.topcased.modeler host (not served by any registry), written from the callers in 005/006.
package org.topcased.modeler.uml.sequencediagram;

import org.topcased.modeler.editor.CreationUtils;
import org.topcased.modeler.editor.IConfiguration;
import org.topcased.modeler.editor.ICreationUtils;
import org.topcased.modeler.editor.IPaletteManager;

/**
 * Sequence diagram configuration with the sequence palette; a diagram type built on it gives its own
 * id, name and edit parts.
 */
public abstract class SequenceConfiguration implements IConfiguration {

	private ICreationUtils creationUtils;

	private IPaletteManager paletteManager;

	public IPaletteManager getPaletteManager() {
		if (paletteManager == null) {
			paletteManager = new SequencePaletteManager(getCreationUtils());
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
