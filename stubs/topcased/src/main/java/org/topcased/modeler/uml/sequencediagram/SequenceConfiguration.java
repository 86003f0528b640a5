// Stand-in for the org.topcased.modeler host (not served by any registry), written from the callers in 005/006.
package org.topcased.modeler.uml.sequencediagram;

import org.eclipse.gef.EditPartFactory;
import org.topcased.modeler.editor.CreationUtils;
import org.topcased.modeler.editor.IConfiguration;
import org.topcased.modeler.editor.ICreationUtils;
import org.topcased.modeler.editor.IPaletteManager;

/**
 * Sequence diagram configuration.
 */
public class SequenceConfiguration implements IConfiguration {

	private ICreationUtils creationUtils;

	private EditPartFactory editPartFactory;

	private IPaletteManager paletteManager;

	public String getId() {
		return "org.topcased.modeler.uml.sequencediagram";
	}

	public String getName() {
		return "Sequence Diagram";
	}

	public EditPartFactory getEditPartFactory() {
		if (editPartFactory == null) {
			editPartFactory = new SequenceEditPartFactory();
		}
		return editPartFactory;
	}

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
